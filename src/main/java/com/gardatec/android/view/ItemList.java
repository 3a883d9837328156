/*
 * Vertical container for the dialog rows. It shares the dialog's item vector and records in
 * selectedPosition the row whose side button was last pressed, which stays -1 until then.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Vector;

final class ItemList extends LinearLayout {
    final ChoiceDialog dialog;
    Context context = null;
    Vector items;
    int selectedPosition = -1;
    
    public ItemList(ChoiceDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        this.context = context;
        this.items = dialog.items;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setFocusable(true);
    }
}
