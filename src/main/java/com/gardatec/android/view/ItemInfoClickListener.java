/*
 * Handles a row's side button. It works out the row's index, stores it in
 * ItemList.selectedPosition, shows an alert naming that item, and then closes the choice dialog.
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

final class ItemInfoClickListener implements View.OnClickListener {
	final ItemList list;
	private final ImageButton button;

	ItemInfoClickListener(final ItemList list, final ImageButton button) {
		this.list = list;
		this.button = button;
	}

	public final void onClick(final View v) {
		final View parentView = (View) this.button.getParent();
		final ViewGroup parentViewGroup = (ViewGroup) parentView.getParent();
		// Rows and dividers alternate in the list, so halving the child index gives the row index;
		// the third row sits at child 4, which gives 2.
		list.selectedPosition = parentViewGroup.indexOfChild(parentView) / 2;

		new AlertDialog.Builder(list.context).setTitle(2131099749)
				.setMessage(list.context.getString(2131099751) + "\n"
				+ (String) list.items.elementAt(list.selectedPosition))
				.setPositiveButton(com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_icon2, new ConfirmClickListener(this))
				.setNegativeButton(com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_style1, new DismissClickListener(this)).create().show();

		this.list.dialog.dismiss();
	}
}
