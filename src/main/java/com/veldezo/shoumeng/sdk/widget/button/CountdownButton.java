/*
 * Disables itself and counts down by reposting tick every second on the view's queue.
 */
package com.veldezo.shoumeng.sdk.widget.button;

import android.content.Context;

/** "Get code": start() disables it for 60 seconds, showing the seconds left, then restores the label. */
public class CountdownButton extends StyledButton {
    private static final int SECONDS = 60;
    private final String label;
    private int left;

    public CountdownButton(Context context, String label) {
        super(context);
        this.label = label;
        setText(label);
    }

    public void start() {
        left = SECONDS;
        setEnabled(false);
        tick();
    }

    private void tick() {
        if (left == 0) {
            setEnabled(true);
            setText(label);
            return;
        }
        // The count is shown first and then decremented: start shows "60s", the last label shown
        // is "1s", and the label returns 60 seconds after start.
        setText(left + "s");
        left--;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }
}
