/*
 * Vertical LinearLayout that fills its parent and has a light gray background. BaseTitleView
 * extends it and adds a title bar above a weighted content area.
 */
package com.veldezo.shoumeng.sdk.game.ui.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 全屏面板基类，由 Activity 作为内容视图显示
 */
public class BaseDialog extends LinearLayout {

    public BaseDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFAFAFA);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
