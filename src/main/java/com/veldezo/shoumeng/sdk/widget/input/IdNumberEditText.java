/*
 * A plain EditText whose type marks the field that InputCheckUtil.checkIdNumber reads.
 */
package com.veldezo.shoumeng.sdk.widget.input;

import android.content.Context;
import android.widget.EditText;

public class IdNumberEditText extends EditText {
    public IdNumberEditText(Context context) {
        super(context);
    }
}
