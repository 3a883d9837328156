/*
 * A plain EditText whose type marks the field that InputCheckUtil.checkName reads.
 */
package com.veldezo.shoumeng.sdk.widget.input;

import android.content.Context;
import android.widget.EditText;

public class NameEditText extends EditText {
    public NameEditText(Context context) {
        super(context);
    }
}
