/*
 * Draws an ImageView's content clipped to a rounded rectangle and, when borderWidth is positive,
 * draws a light grey rounded outline over it. Both sizes are given in dp and turned into pixels
 * once, in the constructor.
 */
package com.veldezo.shoumeng.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import com.veldezo.shoumeng.sdk.util.DisplayUtil;

/**
 * 圆角图片：按 cornerRadius（dip）裁剪，borderWidth（dip）大于 0 时描边
 */
public class RoundedImageView extends ImageView {
    private final float radius;
    private final float borderWidth;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context, int cornerRadius, int borderWidth) {
        super(context);
        this.radius = DisplayUtil.getDip(context, cornerRadius);
        this.borderWidth = DisplayUtil.getDip(context, borderWidth);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // Rebuilt on each draw from the current size, so the clip follows layout changes.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring before the border is drawn leaves the stroke unclipped.
        canvas.restore();
        if (borderWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(Color.LTGRAY);
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // view: a stroke 4 px wide is inset 2 px on each side.
            bounds.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
    }
}
