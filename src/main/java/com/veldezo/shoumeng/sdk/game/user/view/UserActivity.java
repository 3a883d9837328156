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
	public static final int TYPE_VIEW_1 = 0X01;
	public static final int TYPE_VIEW_2 = 0X02;
	public static final int TYPE_VIEW_3 = 0X03;
	public static final int TYPE_VIEW_4 = 0X04;
	public static final int TYPE_VIEW_5 = 0X05;
	public static final int TYPE_VIEW_6 = 0X06;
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
		type = this.getIntent().getIntExtra("type_tag", 0);
		switch (type) {
		case 0:
			showToast("参数错误");
			finish();
			break;
		case TYPE_VIEW_1:
			view = new BindEmailView(this,this);
			break;
		case TYPE_VIEW_2:
			view = new BindPhoneView(this,this);
			break;
		case TYPE_VIEW_3:
			view = new ModifyPasswordView(this,this);
			break;
		case TYPE_VIEW_4:
			view = new LoginSuccessView(this,this);
			break;
		case TYPE_VIEW_5:
			view = new PhoneRegisterView(this,this);
			break;
		case TYPE_VIEW_6:
			view = new EmailRegisterView(this);
			break;
		}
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
