/*
 * Shows a fixed-size modal card built entirely in code, with an orange title, an HTML-formatted
 * message and two buttons. onCreate configures the window first and then builds the view tree,
 * because the no-title feature has to be requested before any content view is set. The right-hand
 * button starts an update for the current game id through CommonUtils and closes the dialog, while
 * the left-hand button only closes it. A private password check posts the account, session id and
 * entered password as JSON and parses the numeric result field. On a zero result it notifies the
 * registered VerifyCallback before dismissing.
 */
package com.veldezo.shoumeng.sdk.game.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.activity.handler.NetworkHandler;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.net.ResponseParser;
import com.veldezo.shoumeng.sdk.util.CommonUtils;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.widget.button.PrimaryButton;
import com.veldezo.shoumeng.sdk.widget.button.SecondaryButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入支付密码对话框
 */
public class PaymentPasswordDialog extends BaseDialog implements
        View.OnClickListener {
    /**
     * 确定更新按钮
     */
    private Button submitButton;
    /**
     * 下次再说按钮
     */
    private Button cancelButton;

    /**
     * 支付密码校验回调接口
     */
    private VerifyCallback verifyCallback;

    /**
     * Uses the translucent, title-less fullscreen platform theme, so only the card drawn in
     * buildLayout covers the caller's screen.
     */
    public PaymentPasswordDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupWindow must run before buildLayout: it calls requestFeature, which the platform
        // rejects once setContentView has run inside buildLayout.
        setupWindow();
        buildLayout();
    }

    private void buildLayout() {
        // 5dp converted to pixels; every spacing below is a multiple of it, e.g. margin * 3 gives
        // the title 15dp of side and top margin.
        int margin = DisplayUtil.getDip(getContext(), 5);

        /**
         * 定义界面结构。
         */

        LinearLayout backgroundLayout = new LinearLayout(getContext());
        backgroundLayout.setBackgroundColor(Color.WHITE);
        // The white outer wrapper is sized to its content, so the visible card size comes from the
        // fixed inner column.
        LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backgroundLayout.setOrientation(LinearLayout.HORIZONTAL);

        backgroundLayout.setLayoutParams(backgroundParams);
        setContentView(backgroundLayout);

        LinearLayout linearLayout = new LinearLayout(getContext());

        /**
         * 设置LienarLayout的layoutparams
         */
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                DisplayUtil.getDip(getContext(), 370),
                DisplayUtil.getDip(getContext(), 220));
        // The inner column is fixed at 370 x 220dp, and its children stack top to bottom in the
        // order they are added below.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lParams);
        backgroundLayout.addView(linearLayout);

        /**
         * 设置标题
         */

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(tParams);
        // Margins set after setLayoutParams still apply, because the view holds this same params
        // object and reads it at layout time.
        tParams.setMargins(margin * 3, margin * 3, margin * 3, 0);
        linearLayout.addView(titleLayout);
        TextView titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.getPaint().setFakeBoldText(true);
        // Opaque orange in ARGB form; the divider line below uses the same colour.
        titleView.setTextColor(0xFFF78000);
        titleView.setText("请输入支付密码");
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        titleLayout.addView(titleView);

        View lineView = new View(getContext());
        lineView.setBackgroundColor(0xFFF78000);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtil.getDip(getContext(), 2));
        lineParams.setMargins(0, margin * 2, 0, 0);
        lineView.setLayoutParams(lineParams);
        linearLayout.addView(lineView);

        /**
         * 添加Info
         */

        TextView infoView = new TextView(getContext());
        infoView.setTextColor(Color.BLACK);
        // Html.fromHtml turns the <br/> tags into line breaks, so the tip appears as separate
        // paragraphs under the message.
        infoView.setText(Html
                .fromHtml(" 您当前游戏的版本太低，可能会导致无法开始游戏。为保证游戏正常运行，是否立即进行更新？<br/><br/>温馨提示：<br/>游戏更新时需要消耗流量，建议您在WiFi环境下进行更新。"));
        infoView.setTextSize(14);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoParams.setMargins(margin * 3, margin * 2, margin * 3, 0);
        infoView.setLayoutParams(infoParams);
        linearLayout.addView(infoView);

        /**
         * 添加空白区域
         */
        View view = new View(getContext());
        // Zero height with weight 1 lets this spacer take whatever height the 220dp column has
        // left, pushing the button row to the bottom edge.
        LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1.0f);
        view.setLayoutParams(blankParams);
        view.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(view);

        /**
         * 添加按钮
         */
        RelativeLayout bottomLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.setMargins(margin * 3, margin * 2, margin * 3, margin * 3);
        bottomLayout.setLayoutParams(bottomParams);
        linearLayout.addView(bottomLayout);

        submitButton = new PrimaryButton(getContext());
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The submit button is pinned to the right edge of the row; the cancel button is
        // positioned relative to it.
        submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        submitButton.setLayoutParams(submitParams);
        submitButton.setText("立即更新");
        // The id 1 is what the cancel button's LEFT_OF rule refers to, so changing one without the
        // other breaks the button row.
        submitButton.setId(1);
        submitButton.setPadding(margin * 5, margin, margin * 5, margin);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(18);
        bottomLayout.addView(submitButton);
        submitButton.setOnClickListener(this);

        cancelButton = new SecondaryButton(getContext());
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the cancel button directly left of the submit button with a 5dp gap between them.
        cancelParams.addRule(RelativeLayout.LEFT_OF, 1);
        cancelParams.setMargins(0, 0, margin, 0);
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setText("下次再说");
        cancelButton.setPadding(margin * 5, margin, margin * 5, margin);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(18);
        bottomLayout.addView(cancelButton);
        cancelButton.setOnClickListener(this);
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        // A wrap-content window with a transparent background leaves only the white card visible,
        // centered on screen.
        dialogWindow.setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Plain assignment replaces every flag already in the attributes with FLAG_FULLSCREEN
        // alone instead of adding to them.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Touching outside the card does not close it; the buttons close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view is compared by identity to tell
        // them apart; any other view is ignored.
        if (v == submitButton) {
            CommonUtils.startUpdate(getContext(), GameSdkCore.requireInstance().getGameId());
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    /**
     * 发送验证请求
     *
     * @param pwd 输入的支付密码
     */
    private void verifyPassword(String pwd) {
        // The request is typed to Integer: VerifyResponseParser turns the response text into that
        // value and the callback below receives it. NetworkHandler is bound to the dialog's
        // context.
        HttpRequest<Integer> verifyRequest = new HttpRequest<Integer>(
                getContext(), new NetworkHandler(getContext()),
                new VerifyResponseParser(), new ResponseCallback<Integer>() {

            @Override
            public void onSuccess(Integer integer) {
                // A result of 0 with a registered callback counts as verified: the callback runs,
                // a success toast shows and the dialog closes. Otherwise a wrong-password toast
                // shows and the dialog stays open for another try.
                if (integer.intValue() == 0 && verifyCallback != null) {
                    verifyCallback.onPasswordVerified();
                    Toast.makeText(getContext(), "验证成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "密码错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Request-level errors show the message supplied by the request layer and keep the
                // dialog open.
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the logged-in user's account and session id alongside the password
            // exactly as entered.
            jsonObject.put("login_account", GameSdkCore.requireInstance()
                    .getUserInfo().getLoginAccount());
            jsonObject.put("session_id", GameSdkCore.requireInstance()
                    .getUserInfo().getSessionId());
            jsonObject.put("coin_password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the JSON text as the request body; the outcome arrives through the callback above,
        // not as a return value.
        verifyRequest.execute("https://www.api-host.example/api/sdk_payment/verifyPsw", jsonObject.toString());
    }

    public void setVerifyCallback(VerifyCallback callback) {
        // Only one listener is kept; a later call replaces the earlier one.
        verifyCallback = callback;
    }

    /**
     * Implemented by the caller to continue once the password has been accepted.
     */
    public interface VerifyCallback {

        /**
         * 密码验证成功回调
         */
        void onPasswordVerified();

    }

    /**
     * 密码验证响应解析
     */
    private class VerifyResponseParser implements ResponseParser {

        @Override
        public Object parse(String responseStr) {
            // Delegates to the typed method, so the value handed to the Integer callback is an
            // Integer, while the untyped ResponseParser contract is still met.
            return parseResult(responseStr);
        }

        public Integer parseResult(String responseStr) {
            Integer result = null;

            try {
                JSONObject jsonRoot = new JSONObject(responseStr);
                // getInt throws JSONException when the key is missing or not numeric. For example
                // {"result":0} yields 0, while malformed text or a missing key leaves result null.
                result = jsonRoot.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

    }

}
