/*
 * Handles a click on a row: it closes the dialog, then passes the row's string and index to the
 * dialog's handler in a message with what -1, obj set to the string and arg1 set to the index.
 */
package com.gardatec.android.view;

import android.os.Message;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final ItemList list;
	private final String item;
	private final int position;

 	ItemClickListener(final ItemList list, final String item, final int position) {
 		this.list = list;
 		this.item = item;
 		this.position = position;
 	}

 	public final void onClick(final View v) {
        this.list.dialog.dismiss();

        final Message msg = Message.obtain(list.dialog.handler, -1);
        msg.obj = item;
        msg.arg1 = position;

        // dispatchMessage runs the handler at once on this thread instead of queueing the message.
        list.dialog.handler.dispatchMessage(msg);
 	}
 }
