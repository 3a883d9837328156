/*
 * Builds a new input-field background on every call: white fill, a 1 dip light gray border and 4
 * dip corners, converted with the given context's density.
 */
package com.veldezo.shoumeng.sdk.game.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.veldezo.shoumeng.sdk.util.DisplayUtil;

/**
 * SDK 界面的主题图形
 */
public class ThemeResources {

    /** 输入框背景：白底灰边圆角 */
    public static Drawable getEditBackground(Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(DisplayUtil.getDip(context, 1), 0xFFCCCCCC);
        background.setCornerRadius(DisplayUtil.getDip(context, 4));
        return background;
    }
}
