/*
 * Removes the selected item from the list and tells the dialog's handler which item went.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;
import android.os.Message;

/**
 * OK of "delete this saved account?": the item leaves the list, and the dialog's handler gets a
 * message with what {@link #DELETE} and the item, so that its owner forgets it too.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	public static final int DELETE = -2;

	private final ItemInfoClickListener outer;

	ConfirmClickListener(ItemInfoClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ItemList list = outer.list;
		// remove(int) returns the removed item, which becomes msg.obj; selectedPosition must be a
		// valid index, or this throws.
		Object item = list.items.remove(list.selectedPosition);
		// dispatchMessage handles the message at once on this thread instead of queueing it.
		list.dialog.handler.dispatchMessage(Message.obtain(list.dialog.handler, DELETE, item));
	}
}
