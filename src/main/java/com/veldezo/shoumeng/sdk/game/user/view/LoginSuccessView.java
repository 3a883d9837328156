/*
 * Shows the logged-in account after login and offers three ways on. The two bind buttons open
 * UserActivity on the matching panel, while enter only closes the hosting activity. The account is
 * read from the SDK's user info when the view is built.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.ui.base.BaseTitleView;

//登录成功：显示账号，可去绑定手机或邮箱，或进入游戏
public class LoginSuccessView extends BaseTitleView {
    private final Activity activity;
    private final Button bindPhoneButton;
    private final Button bindEmailButton;
    private final Button enterButton;

    public LoginSuccessView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        setTitleText("登录成功");
        LinearLayout form = createForm();
        addText(form, "欢迎您，" + GameSdkCore.requireInstance().getUserInfo().getLoginAccount());
        addText(form, "绑定手机或邮箱后，可用于找回密码，保护账号安全。");
        bindPhoneButton = addButton(form, "绑定手机");
        bindEmailButton = addButton(form, "绑定邮箱");
        enterButton = addButton(form, "进入游戏");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A bind button replaces this activity with UserActivity, passing the bind-phone or
        // bind-email type; finishing afterwards keeps back from returning to this screen.
        if (view == bindPhoneButton || view == bindEmailButton) {
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra(UserActivity.TYPE_EXTRA_KEY,
                    view == bindPhoneButton ? UserActivity.TYPE_BIND_PHONE : UserActivity.TYPE_BIND_EMAIL);
            activity.startActivity(intent);
            activity.finish();
        } else if (view == enterButton) {
            activity.finish();
        }
    }
}
