/*
 * Supplies a grey normal colour and a darker pressed one to StyledButton.
 */
package com.veldezo.shoumeng.sdk.widget.button;

import android.content.Context;

/** The other choice (grey). */
public class SecondaryButton extends StyledButton {
    public SecondaryButton(Context context) {
        super(context, 0xFF8A8A8A, 0xFF6E6E6E);
    }
}
