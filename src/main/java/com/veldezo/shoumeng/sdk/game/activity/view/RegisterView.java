/*
 * Registration view shown by LoginActivity: checks input with LoginView's rules and asks
 * GameSdkCore to register. On success it reports registration stats, then finishes exactly as a
 * login does through LoginView.completeLogin. As a RequestHandler it shows a short toast when a
 * request starts and nothing when it ends. It must be created with a LoginActivity as its context,
 * since both the back link and success cast the context.
 */
package com.veldezo.shoumeng.sdk.game.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldezo.shoumeng.sdk.app.stats.StatsReporter;
import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.activity.LoginActivity;
import com.veldezo.shoumeng.sdk.game.callback.RegisterCallback;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.net.RequestHandler;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.widget.button.PrimaryButton;

/**
 * 注册账号界面；注册请求进行时也由它提示
 */
public class RegisterView extends LinearLayout implements View.OnClickListener, RequestHandler {
	private final EditText accountInput;
	private final EditText passwordInput;
	private final TextView backButton;
	private final Button registerButton;

	/**
	 * Reuses LoginView's helpers so both screens look and validate the same.
	 */
	public RegisterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = DisplayUtil.getDip(context, 12);
		setPadding(pad, pad, pad, pad);

		LinearLayout titleRow = new LinearLayout(context);
		backButton = LoginView.titleText(context, "<");
		backButton.setOnClickListener(this);
		titleRow.addView(backButton);
		titleRow.addView(LoginView.titleText(context, "注册账号"));
		addView(titleRow);

		accountInput = LoginView.input(context, "请输入账号", InputType.TYPE_CLASS_TEXT);
		addView(accountInput);
		passwordInput = LoginView.input(context, "请输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addView(passwordInput);

		registerButton = new PrimaryButton(context);
		registerButton.setText("注册");
		registerButton.setOnClickListener(this);
		addView(registerButton);
	}

	@Override
	public void onClick(View v) {
		// Back swaps to the kept login view through the hosting LoginActivity.
		if (v == backButton) {
			((LoginActivity) getContext()).showLogin();
		} else if (v == registerButton) {
			register();
		}
	}

	/**
	 * A toast is used instead of a dialog, so nothing needs closing at finish.
	 */
	@Override
	public void onRequestStart() {
		Toast.makeText(getContext(), "正在注册...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Left empty because the toast disappears on its own.
	 */
	@Override
	public void onRequestFinish() {
	}

	/**
	 * Trims the account but not the password, and checks both, the same way login does.
	 */
	private void register() {
		final String account = accountInput.getText().toString().trim();
		final String password = passwordInput.getText().toString();
		if (!LoginView.checkInput(getContext(), account, password)) {
			return;
		}
		// The typed credentials, not values from the reply, are what completeLogin saves.
		GameSdkCore.requireInstance().registerAccount(account, password, new RegisterCallback() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				StatsReporter.getInstance(getContext()).onReyunRegister(userInfo.getLoginAccount());
				StatsReporter.getInstance(getContext()).onTdRegister(userInfo.getLoginAccount());
				// Registration stats go out before completeLogin so they are sent before the
				// screen is finished.
				LoginView.completeLogin((Activity) getContext(), account, password, userInfo);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				// On failure the view stays open with its input kept so the user can change it and
				// retry.
				Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
