/*
 * Grows a list row to 65 px with the dialog's focused text size when it gains focus, and shrinks
 * it back to 60 px and the normal size when it loses focus, finding the caption by the id
 * ChoiceDialog gave it.
 */
package com.gardatec.android.view;

import android.view.View;
import android.widget.TextView;

final class FocusChangeListener implements View.OnFocusChangeListener {
final ItemList list;
private final int textViewId;

FocusChangeListener(final ItemList list, final int textViewId) {
    this.list = list;
    this.textViewId = textViewId;
}

public final void onFocusChange(final View v, final boolean hasFocus) {
    if (hasFocus) {
        ((TextView) v.findViewById(this.textViewId)).setTextSize(list.dialog.focusedTextSize);
        v.getLayoutParams().height = 65;
        // The height is changed on the existing params object, so a layout pass must be requested
        // for the list to pick it up.
        list.requestLayout();
    } else {
        ((TextView) v.findViewById(this.textViewId)).setTextSize(list.dialog.textSize);
        v.getLayoutParams().height = 60;
        list.requestLayout();
    }
}
}
