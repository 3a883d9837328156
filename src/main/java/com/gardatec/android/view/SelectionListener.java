/*
 * A callback without arguments; implementations such as OnBankSelectListener read the selection
 * back from the label.
 */
package com.gardatec.android.view;

/** Told when a TenpayInputLable's items or its selected item change. */
public interface SelectionListener {
	void onItemsChanged();
}
