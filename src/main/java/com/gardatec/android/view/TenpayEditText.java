/*
 * An EditText subclass with only the inflation constructor, so code must pass an AttributeSet to
 * create one.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The plug-in's text field, inflated from XML.
 */
public class TenpayEditText extends EditText {

	public TenpayEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
