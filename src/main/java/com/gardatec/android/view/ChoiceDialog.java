/*
 * Shows a list of strings as a popup dialog placed at given window coordinates, with one row per
 * string holding a caption and a side button, and divider images between rows. ItemList holds the
 * rows and shares the dialog's vector. onCreate wraps the list in a scroll view and sizes the
 * window, and onStart rebuilds every row each time the dialog is shown. Row clicks go to
 * ItemClickListener, which reports the choice through the handler, and side-button clicks go to
 * ItemInfoClickListener. Focus and touch listeners enlarge the active row.
 */
package com.gardatec.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.shoumeng_demo.R;

import java.util.Vector;

public final class ChoiceDialog extends AlertDialog {
    private Context context = null;
    /**
     * Expected to hold String elements, since each one is cast to String when rows are built;
     * ItemList reads this same vector.
     */
    protected Vector items = null;
    /**
     * Receives the selected item from ItemClickListener.
     */
    protected Handler handler = null;
    /**
     * Window offset in pixels, measured from the top-left corner because of the gravity set in
     * onCreate.
     */
    private int posX;
    private int posY;
    private int width;
    private ItemList content = null;
    /**
     * Caption sizes in scaled pixels, one for resting rows and one for focused or touched rows;
     * the row listeners read them through ItemList.
     */
    int textSize = 16;
    int focusedTextSize = 18;
    
    public ChoiceDialog(Context context, Vector vector, int posX, int posY, int width, Handler handler) {
        super(context);
        items = vector;
        this.context = context;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.handler = handler;
    }
    
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        // The ScrollView lets long lists scroll, and the right padding keeps room for the overlay
        // scroll bar.
        ScrollView scrollView = new ScrollView(context);
        
        this.content = new ItemList(this, context);
        
        scrollView.setPadding(0, 0, 10, 0);
        scrollView.addView(this.content);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.getWindow().setContentView(scrollView);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // width becomes the window width and posX/posY its x/y offset; with TOP|LEFT gravity these
        // are offsets from the screen's top-left corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, posX, posY, WindowManager.LayoutParams.TYPE_APPLICATION, 0, -1);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        this.getWindow().setAttributes(params);
        this.getWindow().setBackgroundDrawableResource(2130837583);
        
        // Touching outside closes the dialog without sending any message to the handler.
        this.setCanceledOnTouchOutside(true);
    }
    
    protected final void onStart() {
        super.onStart();
        // Clearing first lets onStart run on every show without duplicating rows.
        content.removeAllViews();
        
        for (int i = 0; i < content.items.size(); i++) {
            LinearLayout layout = new LinearLayout(content.context);
            // Rows are 60 px tall; the focus and touch listeners switch them between this height
            // and 65.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60);
            
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setFocusable(true);
            layout.setBackgroundResource(2130837584);
            // For row i of n items the ids are: row i, button n+i, caption 2n+i. With n=3 the rows
            // are 0-2, the buttons 3-5 and the captions 6-8, so the ids do not collide and each
            // listener can find its caption with findViewById.
            layout.setId(i);
            layout.setOnClickListener(new ItemClickListener(content, (String) content.items.elementAt(i), i));
            
            int textViewId = content.items.size() * 2 + i;
            layout.setOnFocusChangeListener(new FocusChangeListener(content, textViewId));
            layout.setOnTouchListener(new TouchHighlightListener(content, textViewId));
            
            TextView textView = new TextView(content.context);
            textView.setText((String) content.items.elementAt(i));
            textView.setTextColor(Color.BLACK);
            textView.setId(textViewId);
            textView.setTextSize(textSize);
            textView.setGravity(Gravity.LEFT);
            
            ImageButton button = new ImageButton(content.context);
            button.setId(content.items.size() + i);
            button.setBackgroundResource(R.drawable.wepay_textfield_focused_holo_light);
            button.setOnClickListener(new ItemInfoClickListener(content, button));
            
            layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            layout.addView(button);
            // Moving right from a row focuses its own button; the button's up, down and left ids
            // point back to row ids, with up clamped at row 0.
            layout.setNextFocusRightId(content.items.size() + i);
            
            button.setNextFocusDownId(i + 1);
            button.setNextFocusUpId(i - 1 > 0 ? i - 1 : 0);
            button.setNextFocusLeftId(i);
            
            content.addView(layout);
            
            // A divider follows every row except the last, so ItemList's children alternate row,
            // divider, row; ItemInfoClickListener relies on this when it halves a child index to
            // get a row index.
            if (i < content.items.size() - 1) {
                ImageView imageView = new ImageView(content.context);
                imageView.setBackgroundResource(R.drawable.wepay_btn_close);
                content.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
