/*
 * Drives phone registration and, through the package constructor, any other account type that
 * shares the same flow. The get-code button validates the account and posts to the send endpoint.
 * Submit also checks the code and password, then posts to the register endpoint with a UserInfo
 * parser. A successful registration is handled by the static registered() callback, which logs the
 * user in and replaces the activity's content with LoginSuccessView.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.game.model.parser.ResponseParser;
import com.veldezo.shoumeng.sdk.game.model.parser.UserInfoParser;
import com.veldezo.shoumeng.sdk.game.ui.base.BaseTitleView;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.widget.button.CountdownButton;

import org.json.JSONException;
import org.json.JSONObject;

//手机号注册：短信验证码 + 密码，注册成功即登录；邮箱注册（EmailRegisterView）换用邮箱走同一流程
public class PhoneRegisterView extends BaseTitleView {
    private final Activity activity;
    /**
     * The key under which the account is sent, such as phone or email.
     */
    private final String field;
    private final String invalidMessage;
    private final String registerUrl;
    private final EditText accountInput;
    private final EditText verifyCodeInput;
    private final EditText passwordInput;
    private final CountdownButton getCodeButton;
    private final Button submitButton;

    public PhoneRegisterView(Context context, Activity activity) {
        this(context, activity, "手机注册", "phone", "手机：", "请输入手机号", "请输入短信验证码", "请输入正确的手机号码",
                "https://www.gamesdk.example/api/v1/phone_register");
    }

    /** field 为账号在请求里的名字；验证码由 registerUrl + "_send" 发出 */
    PhoneRegisterView(Context context, Activity activity, String title, String field, String label, String hint,
                      String codeHint, String invalidMessage, String registerUrl) {
        super(context);
        this.activity = activity;
        this.field = field;
        this.invalidMessage = invalidMessage;
        this.registerUrl = registerUrl;
        setTitleText(title);
        LinearLayout form = createForm();
        getCodeButton = new CountdownButton(getContext(), "获取验证码");
        accountInput = addRow(form, label, hint, getCodeButton);
        verifyCodeInput = addRow(form, "验证码：", codeHint, null);
        passwordInput = addRow(form, "密码：", "请输入6-20位密码", null);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submitButton = addButton(form, "注册");
    }

    /**
     * Subclasses override this for other account kinds; here it accepts only an eleven-digit
     * number starting with 1.
     */
    boolean isValid(String account) {
        return account.matches(BindPhoneView.PHONE_PATTERN);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view != getCodeButton && view != submitButton) {
            return;
        }
        GameSdkCore core = GameSdkCore.requireInstance();
        final String account = accountInput.getText().toString().trim();
        // The password is not trimmed, so spaces count toward its length; the account and code are
        // trimmed.
        final String password = passwordInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        try {
            // The base body holds the account and the device, game and packet ids, and both
            // requests share it; verify and password are added only for registration.
            JSONObject body = new JSONObject();
            body.put(field, account);
            body.put("device_id", core.getDeviceId());
            body.put("game_id", core.getGameId());
            body.put("packet_id", core.getPacketId());
            // The account is checked before either action. For submit, the checks then run in
            // order: a code is present, and the password length is 6 to 20 inclusive.
            if (!isValid(account)) {
                core.makeToast(invalidMessage);
            } else if (view == getCodeButton) {
                // The countdown starts before the send request, whatever its outcome.
                getCodeButton.start();
                post(registerUrl + "_send", body, new ResponseParser(), toastCallback(null));
            } else if (verifyCode.equals("")) {
                core.makeToast("请输入校验码");
            } else if (password.length() < 6 || password.length() > 20) {
                core.makeToast("密码长度为6-20位");
            } else {
                body.put("verify", verifyCode);
                body.put("password", password);
                // Posts to registerUrl itself, not the _send endpoint, and parses the reply into
                // UserInfo so the callback can act on the result code.
                post(registerUrl, body, new UserInfoParser(), registered(activity, account, password));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 注册成功：保存为当前用户与自动登录账号，经游戏的登录回调告知游戏，显示登录成功面板 */
    static ResponseCallback<UserInfo> registered(final Activity activity, final String account,
                                                  final String password) {
        // Captures the account and password and stores them once the server accepts; it uses only
        // its arguments and the SDK core, not any view state.
        return new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                GameSdkCore core = GameSdkCore.requireInstance();
                // A parsed reply whose result is not 1 is treated as a failure and routed through
                // onFailure, which toasts the server message.
                if (user.getResult() != 1) {
                    onFailure(user.getResult(), user.getMessage());
                    return;
                }
                core.verifyLogin(user);
                core.saveCredentials(account, password);
                GameSdkCore.currentAccount = account;
                core.makeToast(user.getMessage());
                // The activity stays open; its content is replaced with the login-success panel
                // instead of finishing.
                activity.setContentView(new LoginSuccessView(activity, activity));
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                GameSdkCore.showToast(activity, errorMessage);
            }
        };
    }
}
