/*
 * Reuses PhoneRegisterView's whole registration flow with email texts, request field and endpoint;
 * only the account check differs.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;

//邮箱注册：邮件验证码 + 密码，注册成功即登录
public class EmailRegisterView extends PhoneRegisterView {

    public EmailRegisterView(Context context) {
        // The context must itself be an Activity, or the cast throws.
        super(context, (Activity) context, "邮箱注册", "email", "邮箱：", "请输入邮箱", "请输入邮件里的验证码", "请输入正确的邮箱地址",
                "https://www.gamesdk.example/api/v1/email_register");
    }

    @Override
    boolean isValid(String account) {
        return BindEmailView.isValidEmail(account);
    }
}
