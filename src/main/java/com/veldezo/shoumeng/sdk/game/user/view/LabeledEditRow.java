/*
 * Builds a horizontal row in code: a fixed-width label on the left and a single-line text field
 * that fills the rest, over the theme's edit background. Both child views are created in the
 * constructor through initViews and are reached through the two getters. No label text, hint or
 * input type is set here, so these are applied through the getters after construction.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.veldezo.shoumeng.sdk.game.theme.ThemeResources;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;

/**
 * 带前置标签的单行输入框
 */
public class LabeledEditRow extends LinearLayout {
    private TextView labelView;
    private EditText editText;

    /**
     * Label width in dp, converted to pixels in initViews; it is 70 when the one-argument
     * constructor is used.
     */
    private int width = 70;

    public LabeledEditRow(Context context, int width) {
        super(context);
        // Must be stored before initViews runs, because the label's layout params read it.
        this.width = width;
        initViews();
    }

    public LabeledEditRow(Context context) {
        this(context, 70);
    }

    private void initViews() {
        int margin = DisplayUtil.getDip(getContext(), 3);

        // The row is 45 dp tall with 3 dp above and below; the weight of 1 only takes effect
        // inside a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, DisplayUtil.getDip(getContext(), 45), 1.0f);
        layoutParams.setMargins(0, margin, 0, margin);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(layoutParams);
        setBackgroundDrawable(ThemeResources.getEditBackground(getContext()));
        /**
         * edittext 前方文字
         */
        labelView = new TextView(getContext());
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
            DisplayUtil.getDip(getContext(), width), LayoutParams.WRAP_CONTENT);
        // The label takes width dp plus 6 dp on each side. For example, a 300 dp row with width 70
        // leaves 300 - 70 - 12 = 218 dp for the field, less any padding the background drawable
        // adds.
        nameParams.setMargins(2 * margin, 0, 2 * margin, 0);
        labelView.setLayoutParams(nameParams);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        addView(labelView);

        editText = new EditText(getContext());
        // Zero width with weight 1 gives the field all the width left after the label and
        // its margins.
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHintTextColor(Color.GRAY);
        editText.setTextSize(14.0f);
        editText.setTextColor(Color.BLACK);
        // Transparent so that the row's own edit background shows as the field's box.
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setPadding(0, 0, margin, 0);
        editText.setSingleLine(true);
        addView(editText);
    }

    public TextView getLabelView() {
        return labelView;
    }

    public EditText getEditText() {
        return editText;
    }
}
