/*
 * Base class for panels. The constructor lays out a 44 dip orange title bar, with a back label and
 * a centered title, above contentLayout, which takes the rest of the height. Subclasses call
 * createForm first and then addText, addRow and addButton. These methods register this view as the
 * click listener, so a subclass overrides onClick for its buttons and calls super to keep the back
 * label working. Network calls go through post, and toastCallback turns a plain ApiResponse reply
 * into a message plus an optional success action.
 */
package com.veldezo.shoumeng.sdk.game.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.activity.handler.NetworkHandler;
import com.veldezo.shoumeng.sdk.game.model.ApiResponse;
import com.veldezo.shoumeng.sdk.game.user.view.LabeledEditRow;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.net.ResponseParser;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.widget.button.StyledButton;

import org.json.JSONObject;

/**
 * 带标题栏（返回键 + 标题）的面板，内容放入 contentLayout
 */
public class BaseTitleView extends BaseDialog implements View.OnClickListener {
    /**
     * Empty after construction; subclasses put their content here, and it receives the leftover
     * height.
     */
    protected RelativeLayout contentLayout;
    private TextView titleView;
    private TextView backView;

    public BaseTitleView(Context context) {
        super(context);
        // Base unit of 5 dip; the back label gets twice this as horizontal padding.
        int margin = DisplayUtil.getDip(context, 5);

        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setBackgroundColor(0xFFEE751A);
        // Fixed 44 dip height, converted for the screen's density.
        addView(titleLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtil.getDip(context, 44)));

        backView = new TextView(context);
        backView.setText("<返回");
        backView.setTextColor(Color.WHITE);
        backView.setTextSize(18);
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setPadding(2 * margin, 0, 2 * margin, 0);
        backView.setOnClickListener(this);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(backView, backParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleView, titleParams);

        contentLayout = new RelativeLayout(context);
        // Height 0 with weight 1 makes the content area take whatever height the title bar leaves.
        addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /** 返回键关闭所在的 Activity */
    @Override
    public void onClick(View view) {
        // Only the back label is handled, and only when the context is an Activity; in any other
        // context the tap does nothing.
        if (view == backView && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /** 内容区里可滚动的纵向表单 */
    protected LinearLayout createForm() {
        // Each call adds another ScrollView to contentLayout; the returned form is that
        // ScrollView's single child, since a ScrollView holds only one.
        int padding = DisplayUtil.getDip(getContext(), 10);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setPadding(padding, padding, padding, padding);
        contentLayout.addView(scrollView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout form = new LinearLayout(getContext());
        form.setOrientation(VERTICAL);
        scrollView.addView(form);
        return form;
    }

    protected TextView addText(LinearLayout form, String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        int margin = DisplayUtil.getDip(getContext(), 5);
        // Vertical padding only, 5 dip above and 5 dip below.
        textView.setPadding(0, margin, 0, margin);
        form.addView(textView);
        return textView;
    }

    /** 一行：带标签的输入框，右侧可带一个按钮（90×45 dip） */
    protected EditText addRow(LinearLayout form, String label, String hint, Button button) {
        // The row is added to the form before it is filled, so rows appear in the order of the
        // calls.
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        form.addView(row);
        LabeledEditRow input = new LabeledEditRow(getContext());
        input.getLabelView().setText(label);
        input.getEditText().setHint(hint);
        row.addView(input);
        // A null button gives a row with the input alone. A given button is resized, restyled and
        // wired to this view's onClick, which replaces any listener set on it before.
        if (button != null) {
            int margin = DisplayUtil.getDip(getContext(), 5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DisplayUtil.getDip(getContext(), 90), DisplayUtil.getDip(getContext(), 45));
            params.setMargins(margin, 0, 0, 0);
            button.setLayoutParams(params);
            button.setTextColor(Color.WHITE);
            button.setTextSize(14);
            button.setOnClickListener(this);
            row.addView(button);
        }
        // Only the EditText is returned; the label and the button are reached through the view
        // tree or the caller's own reference.
        return input.getEditText();
    }

    /** 表单底部的整行按钮 */
    protected Button addButton(LinearLayout form, String text) {
        // Full width, 45 dip high, with a 10 dip top margin; its clicks go to this view's onClick.
        Button button = new StyledButton(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtil.getDip(getContext(), 45));
        params.setMargins(0, DisplayUtil.getDip(getContext(), 10), 0, 0);
        form.addView(button, params);
        return button;
    }

    /** POST 一个 JSON 请求，请求期间由 NetworkHandler 提示 */
    protected <T> void post(String url, JSONObject body, ResponseParser parser, ResponseCallback<T> callback) {
        // The body is sent as JSON text next to the URL, and a new NetworkHandler is created from
        // this view's context for each call.
        new HttpRequest<T>(getContext(), new NetworkHandler(getContext()), parser, callback)
                .execute(url, body.toString());
    }

    /** 以 toast 显示服务器消息；code 为 1 时再执行 onSuccess */
    protected ResponseCallback<ApiResponse> toastCallback(final Runnable onSuccess) {
        return new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                // The server message is passed to GameSdkCore.showToast whatever the code;
                // onSuccess runs only for code 1 and may be null, so code 0 shows the message and
                // stops there.
                GameSdkCore.showToast(getContext(), result.getMessage());
                if (result.getCode() == 1 && onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failures show errorMessage and never run onSuccess.
                GameSdkCore.showToast(getContext(), errorMessage);
            }
        };
    }
}
