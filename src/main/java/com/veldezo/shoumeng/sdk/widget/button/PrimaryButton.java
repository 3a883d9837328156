/*
 * Supplies an orange normal colour and a darker pressed one to StyledButton.
 */
package com.veldezo.shoumeng.sdk.widget.button;

import android.content.Context;

/** The main action (orange). */
public class PrimaryButton extends StyledButton {
    public PrimaryButton(Context context) {
        super(context, 0xFFF78000, 0xFFD06A00);
    }
}
