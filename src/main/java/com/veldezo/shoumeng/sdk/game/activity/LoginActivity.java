/*
 * Hosts the SDK login screen and swaps between the login view built by GameSdkCore and a fresh
 * register view. The back key leaves the register view first, and only from login does it report
 * cancellation and close. The orientation comes from the flag set by ShouMengSDKManager.init.
 */
package com.veldezo.shoumeng.sdk.game.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.game.activity.view.LoginView;
import com.veldezo.shoumeng.sdk.game.activity.view.RegisterView;

/**
 * 登录界面：账号登录与注册
 */
public class LoginActivity extends Activity {
	private LoginView loginView;
	private RegisterView registerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Locks the screen to the orientation chosen at SDK init.
		if (ShouMengSDKManager.sdkIslandspace) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The login view is kept, so returning from registration shows it with whatever was
		// already typed.
		loginView = GameSdkCore.requireInstance().createLoginView(this);
		setContentView(loginView);
	}

	/**
	 * A new RegisterView is made each time, so its fields start empty on every visit.
	 */
	public void showRegister() {
		registerView = new RegisterView(this);
		setContentView(registerView);
	}

	/**
	 * Clearing registerView is how onBackPressed knows the login view is showing again.
	 */
	public void showLogin() {
		registerView = null;
		setContentView(loginView);
	}

	@Override
	public void onBackPressed() {
		// Back from registration returns to login, and only back from login cancels and closes the
		// screen.
		if (registerView != null) {
			showLogin();
		} else {
			GameSdkCore.requireInstance().notifyLoginCancelled();
			finish();
		}
	}
}
