/*
 * Adds nothing to EditText; with only the two-argument constructor, it is created by layout
 * inflation or with an AttributeSet.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The cashier's password box; its title stands beside it in the layout. */
public class TenpayTitledEditText extends EditText {
	public TenpayTitledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
