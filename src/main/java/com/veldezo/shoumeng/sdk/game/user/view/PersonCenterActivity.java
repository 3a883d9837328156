/*
 * Hosts the personal center: a title view listing one button per account panel plus a share
 * button. Each button opens another activity on top without closing this one. The current instance
 * is kept in a static field while the activity lives, and the screen orientation follows the
 * sdkIslandspace flag.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.game.ui.base.BaseTitleView;

/**
 * 个人中心：悬浮窗打开，列出账号管理面板（UserActivity 的 type_tag 1..6）和分享
 */
public class PersonCenterActivity extends Activity {
    public static PersonCenterActivity instance;
    /**
     * Button i is tagged i + 1 as the UserActivity type, so this order must match that numbering;
     * for example, the first entry opens type 1.
     */
    private static final String[] PANELS = {"绑定邮箱", "绑定手机", "修改密码", "账号信息", "手机注册", "邮箱注册"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (ShouMengSDKManager.sdkIslandspace) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(new CenterView(this));
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still holds this activity, so destroying an older instance does not
        // wipe a newer one that has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private class CenterView extends BaseTitleView {
        private final Button shareButton;

        CenterView(Context context) {
            super(context);
            setTitleText("个人中心");
            LinearLayout form = createForm();
            addText(form, "账号：" + GameSdkCore.requireInstance().getUserInfo().getLoginAccount());
            for (int i = 0; i < PANELS.length; i++) {
                addButton(form, PANELS[i]).setTag(i + 1);
            }
            shareButton = addButton(form, "分享有礼");
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // The share button carries no Integer tag, so it is tested first; views without an
            // Integer tag are ignored.
            if (view == shareButton) {
                Intent intent = new Intent(PersonCenterActivity.this, ShareActivity.class);
                intent.putExtra("intent_tittle", "分享有礼");
                intent.putExtra("no_left", true);
                startActivity(intent);
            } else if (view.getTag() instanceof Integer) {
                Intent intent = new Intent(PersonCenterActivity.this, UserActivity.class);
                intent.putExtra(UserActivity.TYPE_EXTRA_KEY, (Integer) view.getTag());
                startActivity(intent);
            }
        }
    }
}
