/*
 * Builds the bind-phone form for the current user and drives its two requests. The get-code button
 * validates the phone and asks the server to send a code, and the submit button sends the phone
 * and code for verification. Both go through send(), which adds the login account and session id
 * read once at construction. Only a successful verification finishes the hosting activity.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.game.model.parser.ResponseParser;
import com.veldezo.shoumeng.sdk.game.ui.base.BaseTitleView;
import com.veldezo.shoumeng.sdk.widget.button.CountdownButton;
import com.veldezo.shoumeng.sdk.widget.button.StyledButton;

import org.json.JSONException;
import org.json.JSONObject;

//绑定手机
public class BindPhoneView extends BaseTitleView {
    /**
     * Eleven digits starting with 1, matched against the whole trimmed input: 13812345678 passes,
     * while 12345 or a number with a +86 prefix fails. It is package-visible so
     * PhoneRegisterView.isValid can reuse it.
     */
    static final String PHONE_PATTERN = "^1[0-9]{10}$";

    private final Activity activity;
    private final UserInfo userInfo;
    private final EditText phoneInput;
    private final EditText verifyCodeInput;
    private final CountdownButton getCodeButton;
    private final Button submitButton;

    public BindPhoneView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        // User info is read once here, so the account and session id sent later are the ones
        // current when the view was built.
        this.userInfo = GameSdkCore.requireInstance().getUserInfo();
        setTitleText("绑定手机");
        LinearLayout form = createForm();
        addText(form, "星游通行证账号：" + userInfo.getLoginAccount());
        getCodeButton = new CountdownButton(getContext(), "获取验证码");
        phoneInput = addRow(form, "手机：", "请输入您想要和这个帐号绑定的手机号", getCodeButton);
        submitButton = new StyledButton(getContext());
        submitButton.setText("绑定手机");
        verifyCodeInput = addRow(form, "验证码：", "请输入手机收到的短信验证码", submitButton);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view != getCodeButton && view != submitButton) {
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        // The phone is checked for both buttons first; the code field is checked only for submit.
        if (!phone.matches(PHONE_PATTERN)) {
            GameSdkCore.requireInstance().makeToast("请输入正确的手机号码");
        } else if (view == getCodeButton) {
            // The countdown starts before the request is sent, so it runs even if the request
            // later fails.
            getCodeButton.start();
            send("https://www.gamesdk.example/api/v1/bind_phone_send", phone, null);
        } else if (verifyCode.equals("")) {
            GameSdkCore.requireInstance().makeToast("请输入校验码");
        } else {
            send("https://www.gamesdk.example/api/v1/bind_phone_verify", phone, verifyCode);
        }
    }

    private void send(String url, String phone, String verifyCode) {
        try {
            JSONObject body = new JSONObject();
            body.put("login_account", userInfo.getLoginAccount());
            body.put("phone", phone);
            body.put("session_id", userInfo.getSessionId());
            // A null code marks the send-code request: no verify key is added, and the callback
            // gets a null action instead of one that finishes the activity.
            if (verifyCode != null) {
                body.put("verify", verifyCode);
            }
            post(url, body, new ResponseParser(), toastCallback(verifyCode == null ? null : new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
