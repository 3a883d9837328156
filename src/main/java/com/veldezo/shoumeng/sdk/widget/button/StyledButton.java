/*
 * Builds a button background from three rounded shapes chosen by view state, and sets white text.
 */
package com.veldezo.shoumeng.sdk.widget.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/** A flat rounded button: its colour, darker while pressed, grey when disabled. */
public class StyledButton extends Button {
    public StyledButton(Context context) {
        this(context, 0xFFF57D27, 0xFFD9651A);
    }

    protected StyledButton(Context context, int color, int pressedColor) {
        super(context);
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable takes the first entry that matches, so the disabled entry comes
        // first and wins even while pressed.
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(0xFFB0B0B0));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
        // The empty state set matches anything, so it must stay last or it would hide the others.
        states.addState(new int[0], shape(color));
        setBackgroundDrawable(states);
        setTextColor(0xFFFFFFFF);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // 6 dp in pixels at the current density.
        shape.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        return shape;
    }
}
