/*
 * Scales dp by screen density and rounds half up: 3 dp at density 1.5 gives 5 pixels.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;

public class DisplayUtil {
    /** dp to pixels. */
    public static int getDip(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
