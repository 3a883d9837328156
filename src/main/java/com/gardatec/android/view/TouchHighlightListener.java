/*
 * Enlarges a dialog row to 65 px with the focused text size on ACTION_DOWN or while the row is
 * pressed. On other touch events it returns the row to 60 px and the normal size, as
 * FocusChangeListener does for focus.
 */
package com.gardatec.android.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class TouchHighlightListener implements View.OnTouchListener {
final ItemList list;
private final int textViewId;

TouchHighlightListener(final ItemList list, final int textViewId) {
    this.list = list;
    this.textViewId = textViewId;
}

public final boolean onTouch(final View v, final MotionEvent event) {
    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN || v.isPressed()) {
        ((TextView) v.findViewById(this.textViewId)).setTextSize(list.dialog.focusedTextSize);
        v.getLayoutParams().height = 65;
        list.requestLayout();
    } else {
        ((TextView) v.findViewById(this.textViewId)).setTextSize(list.dialog.textSize);
        v.getLayoutParams().height = 60;
        list.requestLayout();
    }

    // Returning false leaves the event to the row's click handling, so ItemClickListener still
    // fires.
    return false;
}
}
