/*
 * Hosts one account-management view, chosen by the integer type_tag extra, after applying the
 * SDK's orientation. A missing tag (0) shows an error toast; values 1 to 6 build the matching
 * view; any other value builds none. When no view is built, this activity finishes and so does
 * PersonCenterActivity's instance, if one exists.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.game.ui.base.BaseDialog;

/**
 * 用户账户管理界面
 * 
 * 根据传入的 type_tag 参数显示不同的界面
 */
public class UserActivity extends Activity {
	public static final String TYPE_EXTRA_KEY = "type_tag";
	public static final int TYPE_BIND_EMAIL = 0X01;
	public static final int TYPE_BIND_PHONE = 0X02;
	public static final int TYPE_MODIFY_PASSWORD = 0X03;
	public static final int TYPE_LOGIN_SUCCESS = 0X04;
	public static final int TYPE_PHONE_REGISTER = 0X05;
	public static final int TYPE_EMAIL_REGISTER = 0X06;
	/**
	 * Holds the most recently created instance and is never cleared here.
	 */
	public static UserActivity instance;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		BaseDialog view = null;
		if (ShouMengSDKManager.sdkIslandspace) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// getIntExtra returns 0 when the extra is absent, which routes to the error case.
		type = this.getIntent().getIntExtra(TYPE_EXTRA_KEY, 0);
		switch (type) {
		// finish() does not stop onCreate, and view stays null here, so the else branch below also
		// runs and closes PersonCenterActivity's instance.
		case 0:
			showToast("参数错误");
			finish();
			break;
		case TYPE_BIND_EMAIL:
			view = new BindEmailView(this,this);
			break;
		case TYPE_BIND_PHONE:
			view = new BindPhoneView(this,this);
			break;
		case TYPE_MODIFY_PASSWORD:
			view = new ModifyPasswordView(this,this);
			break;
		case TYPE_LOGIN_SUCCESS:
			view = new LoginSuccessView(this,this);
			break;
		case TYPE_PHONE_REGISTER:
			view = new PhoneRegisterView(this,this);
			break;
		case TYPE_EMAIL_REGISTER:
			view = new EmailRegisterView(this);
			break;
		}
		// Only a built view is shown; a null view means an unknown type and ends both screens.
		if (view != null) {
			setContentView(view);
		} else {
			finish();
			if (PersonCenterActivity.instance != null) {
				PersonCenterActivity.instance.finish();
			}
		}
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
