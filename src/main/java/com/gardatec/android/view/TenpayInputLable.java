/*
 * Clickable label that shows the selected entry of a string array. When released, it opens a
 * single-choice alert listing every entry with the current one checked. Choices and cancel go to
 * ChoiceClickListener and CancelClickListener, both of which receive this view, and
 * SelectionListener is told when setItemsAndNotify replaces the list. A key icon is drawn at the
 * top-right, and the constructor widens the right padding by the icon's width so the text stays
 * clear of it.
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.shoumeng_demo.R;

public class TenpayInputLable extends TextView {
	String[] items;// 选项内容数组
	int selectedIndex;// 当前选中的选项索引号
	private String title;
	SelectionListener listener;
	private Context context;
	private Bitmap keyBitmap;

	public TenpayInputLable(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		setFocusable(true);

         this.keyBitmap = BitmapFactory
                    .decodeResource(getResources(),
                            R.drawable.wepay_btn_keyboard_key);
		
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() +
                this.keyBitmap.getWidth(), getPaddingBottom());
	}

	public final void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Needs at least one entry: items[0] becomes the text, and the selection resets to 0 without
	 * notifying the listener.
	 */
	public final void setItems(String[] items) {
		this.items = items;
		setText(items[0], BufferType.SPANNABLE);
		this.selectedIndex = 0;
	}

	public final String[] getItems() {
		return this.items;
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * Same reset as setItems, followed by a call to onItemsChanged when a listener is set.
	 */
	public final void setItemsAndNotify(String[] items) {
		this.items = items;
		setText(items[0], BufferType.SPANNABLE);
		this.selectedIndex = 0;
		if (this.listener != null) {
			this.listener.onItemsChanged();
		}
	}

    /**
     * The icon is drawn 1 px in from the top and right edges, inside the padding added in the
     * constructor.
     */
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		
		//Draw key icon at right-top corner.
		canvas.drawBitmap(this.keyBitmap, getWidth()
                - this.keyBitmap.getWidth() - 1, 1, null);
	}

    /**
     * Returns true for every event, so the view keeps receiving the gesture after ACTION_DOWN and
     * sees the ACTION_UP that opens the dialog.
     */
    public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_UP: {

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, selectedIndex, new ChoiceClickListener(this));
			
			dialogBuilder.setNegativeButton(com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_style1, new CancelClickListener(this));
			dialogBuilder.create().show();

			break;
		}
		}

    	return true;
	}
}
