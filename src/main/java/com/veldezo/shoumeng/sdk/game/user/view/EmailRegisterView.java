package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.model.parser.ResponseParser;
import com.veldezo.shoumeng.sdk.game.model.parser.UserInfoParser;
import com.veldezo.shoumeng.sdk.game.ui.base.BaseTitleView;
import com.veldezo.shoumeng.sdk.widget.button.CountdownButton;

import org.json.JSONException;
import org.json.JSONObject;

//邮箱注册：邮件验证码 + 密码，注册成功即登录
public class EmailRegisterView extends BaseTitleView {
    static final String EMAIL_PATTERN = "^[A-Za-z0-9._-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

    private final EditText emailInput;
    private final EditText verifyCodeInput;
    private final EditText passwordInput;
    private final CountdownButton getCodeButton;
    private final Button submitButton;

    public EmailRegisterView(Context context) {
        super(context);
        setTitleText("邮箱注册");
        LinearLayout form = createForm();
        getCodeButton = new CountdownButton(getContext(), "获取验证码");
        emailInput = addRow(form, "邮箱：", "请输入邮箱", getCodeButton);
        verifyCodeInput = addRow(form, "验证码：", "请输入邮件里的验证码", null);
        passwordInput = addRow(form, "密码：", "请输入6-20位密码", null);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submitButton = addButton(form, "注册");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view != getCodeButton && view != submitButton) {
            return;
        }
        GameSdkCore core = GameSdkCore.requireInstance();
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        try {
            JSONObject body = new JSONObject();
            body.put("email", email);
            body.put("device_id", core.getDeviceId());
            body.put("game_id", core.getGameId());
            body.put("packet_id", core.getPacketId());
            if (!email.matches(EMAIL_PATTERN)) {
                core.makeToast("请输入正确的邮箱地址");
            } else if (view == getCodeButton) {
                getCodeButton.start();
                post("https://www.gamesdk.example/api/v1/email_register_send", body, new ResponseParser(),
                        toastCallback(null));
            } else if (verifyCode.equals("")) {
                core.makeToast("请输入校验码");
            } else if (password.length() < 6 || password.length() > 20) {
                core.makeToast("密码长度为6-20位");
            } else {
                body.put("verify", verifyCode);
                body.put("password", password);
                post("https://www.gamesdk.example/api/v1/email_register", body, new UserInfoParser(),
                        PhoneRegisterView.registered((Activity) getContext(), email, password));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
