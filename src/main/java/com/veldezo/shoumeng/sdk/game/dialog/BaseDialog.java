/*
 * Dialog base whose constructors both enable cancel on outside touch, and which holds one optional
 * listener that subclasses call through onDialogClick with a which code.
 */
package com.veldezo.shoumeng.sdk.game.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
	
	protected OnDialogClickListener listener;
	
	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
	}
	
	public BaseDialog(Context context) {
		super(context);
		this.setCanceledOnTouchOutside(true);
	}
	
	public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
		listener = onDialogClickListener;
	}
	
	public interface OnDialogClickListener
	{
		public void onDialogClick(Dialog dialog,int which);
	}
}
