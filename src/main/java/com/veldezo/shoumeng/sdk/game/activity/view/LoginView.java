/*
 * The account-login view: fills its fields from arguments or from the core's saved login, lists
 * saved accounts for quick pick or removal, and checks the input before asking GameSdkCore to log
 * in. Its static helpers are shared with RegisterView, most of all completeLogin, which both flows
 * end in. That helper saves the credentials, resets login preferences, starts the notification
 * service, closes the screen and reports stats. The view must sit inside a LoginActivity, because
 * its register link casts the Activity to one.
 */
package com.veldezo.shoumeng.sdk.game.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldezo.shoumeng.sdk.app.stats.StatsReporter;
import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.activity.LoginActivity;
import com.veldezo.shoumeng.sdk.game.callback.LoginCallback;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.game.user.view.ProhibitionLoginLoadActivity;
import com.veldezo.shoumeng.sdk.service.NotificationService;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.util.PrefsStore;
import com.veldezo.shoumeng.sdk.widget.button.PrimaryButton;

import java.util.List;
import java.util.Map;

/**
 * 账号登录界面：账号、密码（可选已保存账号），登录，进入注册
 */
public class LoginView extends LinearLayout implements View.OnClickListener {
	private final Activity activity;
	private final EditText accountInput;
	private final EditText passwordInput;
	private final LinearLayout accountList;
	private final TextView accountListToggle;
	private final TextView closeButton;
	private final TextView registerButton;
	private final Button loginButton;

	/**
	 * The account must not be null, since its length is read; a blank account means use the saved
	 * one.
	 */
	public LoginView(Activity activity, String account, String password) {
		super(activity);
		this.activity = activity;
		GameSdkCore core = GameSdkCore.requireInstance();
		// When no account is passed in, both the account and the password come from the core, and
		// the password argument is ignored.
		if (account.length() == 0) {
			account = core.getLoginAccount();
			password = core.getSavedPassword();
		}
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = DisplayUtil.getDip(activity, 12);
		setPadding(pad, pad, pad, pad);

		LinearLayout titleRow = new LinearLayout(activity);
		TextView title = titleText(activity, "账号登录");
		titleRow.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		closeButton = titleText(activity, "×");
		closeButton.setOnClickListener(this);
		titleRow.addView(closeButton);
		addView(titleRow);

		LinearLayout accountRow = new LinearLayout(activity);
		accountInput = input(activity, "请输入账号", InputType.TYPE_CLASS_TEXT);
		accountInput.setText(account);
		accountRow.addView(accountInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		accountListToggle = titleText(activity, "▼");
		accountListToggle.setOnClickListener(this);
		accountRow.addView(accountListToggle);
		addView(accountRow);

		accountList = new LinearLayout(activity);
		accountList.setOrientation(VERTICAL);
		accountList.setVisibility(GONE);
		addView(accountList);
		// Each saved entry is a map read by the keys "name" and "password"; with none saved, the
		// drop-down toggle is hidden.
		List<Map<String, String>> accounts = core.getSavedAccounts();
		if (accounts.isEmpty()) {
			accountListToggle.setVisibility(GONE);
		} else {
			for (Map<String, String> saved : accounts) {
				addSavedAccount(saved.get("name"), saved.get("password"));
			}
		}

		passwordInput = input(activity, "请输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setText(password);
		addView(passwordInput);

		loginButton = new PrimaryButton(activity);
		loginButton.setText("登录");
		loginButton.setOnClickListener(this);
		addView(loginButton);

		registerButton = new TextView(activity);
		registerButton.setText("注册账号");
		registerButton.setTextColor(Color.rgb(0xff, 0x7f, 0x00));
		registerButton.setGravity(Gravity.RIGHT);
		registerButton.setPadding(0, pad, 0, 0);
		registerButton.setOnClickListener(this);
		addView(registerButton);
	}

	/**
	 * Adds one row to the drop-down: tapping the name fills both fields, and the × removes the
	 * account from storage and from the list.
	 */
	private void addSavedAccount(final String name, final String password) {
		final LinearLayout row = new LinearLayout(activity);
		TextView nameText = titleText(activity, name);
		nameText.setTextSize(16);
		// Selecting an entry also collapses the list, so one tap completes the choice.
		nameText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				accountInput.setText(name);
				passwordInput.setText(password);
				accountList.setVisibility(GONE);
			}
		});
		row.addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView removeButton = titleText(activity, "×");
		removeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the account from the core's saved accounts first, then drops the row
				// from this view.
				GameSdkCore.requireInstance().removeAccount(name);
				accountList.removeView(row);
			}
		});
		row.addView(removeButton);
		accountList.addView(row);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity; close reports a cancelled login before finishing,
		// just as the back key does.
		if (v == closeButton) {
			GameSdkCore.requireInstance().notifyLoginCancelled();
			activity.finish();
		} else if (v == accountListToggle) {
			accountList.setVisibility(accountList.getVisibility() == VISIBLE ? GONE : VISIBLE);
		} else if (v == registerButton) {
			((LoginActivity) activity).showRegister();
		} else if (v == loginButton) {
			// Any other clicked view matches no branch and is ignored.
			login();
		}
	}

	private void login() {
		// The account is trimmed but the password is not, so spaces around a password count.
		final String account = accountInput.getText().toString().trim();
		final String password = passwordInput.getText().toString();
		// On invalid input a toast has already been shown, and no request is sent.
		if (!checkInput(activity, account, password)) {
			return;
		}
		// Success and failure both arrive through this callback; only failure leaves the screen
		// open for another try.
		GameSdkCore.requireInstance().loginAccount(account, password, new LoginCallback() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				completeLogin(activity, account, password, userInfo);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
				// PLATFORM_CLIENT_REQUIRED comes from LoginCallback through this anonymous class
				// and is 2; that code sends the user to ProhibitionLoginLoadActivity and closes
				// the login screen.
				if (errorCode == PLATFORM_CLIENT_REQUIRED) {
					activity.startActivity(new Intent(activity, ProhibitionLoginLoadActivity.class));
					activity.finish();
				}
			}
		});
	}

	/**
	 * Account is checked before password, so with both empty only the account toast is shown.
	 */
	static boolean checkInput(Context context, String account, String password) {
		if (account.length() == 0) {
			Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (password.length() == 0) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 登录（或注册）成功：保存账号，与自动登录一样经公告与签名校验结束登录
	 */
	static void completeLogin(Activity activity, String account, String password, UserInfo userInfo) {
		// Shared by login and registration, so both save the same state in the same order.
		GameSdkCore core = GameSdkCore.requireInstance();
		// Credentials are saved before anything else, so they count as the saved login even if a
		// later step throws.
		core.saveCredentials(account, password);
		PrefsStore prefs = PrefsStore.get(activity);
		// The login time and the two flags are written on every success; setting logout_autologin
		// to "false" undoes the "true" written by the float window's logout.
		prefs.putString("save_old_login_time", core.getCurrentTime());
		prefs.putString("crash_if_first", "false");
		prefs.putString("logout_autologin", "false");

		// Starts NotificationService with the logged-in account and session id taken from the
		// reply.
		Intent i = new Intent(activity, NotificationService.class);
		i.putExtra("login_account", userInfo.getLoginAccount());
		i.putExtra("", userInfo.getSessionId());
		i.setAction(NotificationService.ACTION_START);
		activity.startService(i);
		// These statics mark the login as done for the rest of the SDK before the screen closes.
		GameSdkCore.currentAccount = account;
		GameSdkCore.loginInProgress = false;
		// finish only schedules the close, so the notice and stats calls below still run.
		activity.finish();

		// A failing notice is printed and swallowed so that the stats below are still reported.
		try {
			core.showNotice(userInfo);
			core.requestNoticeImage("4");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reports the login to the general stats and to the two extra trackers, keyed by the
		// server's login account.
		StatsReporter.getInstance(activity).reportLogin();
		StatsReporter.getInstance(activity).onReyunLogin(userInfo.getLoginAccount());
		StatsReporter.getInstance(activity).onTdLogin(userInfo.getLoginAccount());
	}

	/**
	 * Shared text style (20sp, black, 8dp padding) also used for buttons and titles in
	 * RegisterView.
	 */
	static TextView titleText(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(20);
		view.setTextColor(Color.BLACK);
		int pad = DisplayUtil.getDip(context, 8);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	/**
	 * Single-line black input; passwords pass the password variation in inputType to hide their
	 * text.
	 */
	static EditText input(Context context, String hint, int inputType) {
		EditText input = new EditText(context);
		input.setHint(hint);
		input.setSingleLine(true);
		input.setInputType(inputType);
		input.setTextColor(Color.BLACK);
		return input;
	}
}
