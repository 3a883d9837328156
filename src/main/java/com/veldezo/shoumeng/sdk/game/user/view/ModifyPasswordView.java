/*
 * Collects the old password and the new one twice, checks them locally, then posts them with the
 * user's account and session id. The checks run in a fixed order and stop at the first failure
 * with a toast. On success the callback stores the new password and closes the hosting activity.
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
import com.veldezo.shoumeng.sdk.game.ui.base.BaseTitleView;

import org.json.JSONException;
import org.json.JSONObject;

//修改密码
public class ModifyPasswordView extends BaseTitleView {
    private final Activity activity;
    private final UserInfo userInfo;
    private final EditText oldPasswordInput;
    private final EditText newPasswordInput;
    private final EditText confirmInput;
    private final Button submitButton;

    public ModifyPasswordView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        this.userInfo = GameSdkCore.requireInstance().getUserInfo();
        setTitleText("修改密码");
        LinearLayout form = createForm();
        addText(form, "星游通行证账号：" + userInfo.getLoginAccount());
        oldPasswordInput = passwordRow(form, "原密码：", "请输入原密码");
        newPasswordInput = passwordRow(form, "新密码：", "请输入6-20位新密码");
        confirmInput = passwordRow(form, "确认：", "请再次输入新密码");
        submitButton = addButton(form, "确认修改");
    }

    /**
     * Adds a label row with no trailing view and masks its input as a password.
     */
    private EditText passwordRow(LinearLayout form, String label, String hint) {
        EditText input = addRow(form, label, hint, null);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return input;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view != submitButton) {
            return;
        }
        // Passwords are not trimmed, so leading or trailing spaces count toward the length and
        // must also match in the confirmation.
        String oldPassword = oldPasswordInput.getText().toString();
        // Final because the success Runnable captures it to save the new credentials.
        final String newPassword = newPasswordInput.getText().toString();
        if (oldPassword.equals("")) {
            GameSdkCore.requireInstance().makeToast("请输入原密码");
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            GameSdkCore.requireInstance().makeToast("新密码长度为6-20位");
        } else if (!newPassword.equals(confirmInput.getText().toString())) {
            GameSdkCore.requireInstance().makeToast("两次输入的新密码不一致");
        } else {
            try {
                // The request body is built only after all three checks pass, so invalid input
                // never reaches the network.
                JSONObject body = new JSONObject();
                body.put("login_account", userInfo.getLoginAccount());
                body.put("session_id", userInfo.getSessionId());
                body.put("old_password", oldPassword);
                body.put("new_password", newPassword);
                post("https://www.gamesdk.example/api/v1/modify_password", body, new ResponseParser(),
                        toastCallback(new Runnable() {
                            @Override
                            public void run() {
                                // 自动登录保存的密码随之更新
                                GameSdkCore.requireInstance().saveCredentials(userInfo.getLoginAccount(), newPassword);
                                // Finishing comes after saving, so the stored password is updated
                                // before the screen closes.
                                activity.finish();
                            }
                        }));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
