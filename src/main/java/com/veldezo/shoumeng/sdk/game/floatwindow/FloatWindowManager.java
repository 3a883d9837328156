/*
 * Floating "SDK" button added straight to the WindowManager, which opens a menu of user centre,
 * top-up, switch account and logout. At most one is shown: start always stops the previous one,
 * and logout stops it too. The menu is rebuilt on each open from GameSdkCore's current switches
 * and listeners, so changed settings take effect the next time it is opened.
 */
package com.veldezo.shoumeng.sdk.game.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.user.view.PersonCenterActivity;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.util.PrefsStore;

/**
 * 悬浮窗：点开菜单进入用户中心、充值、切换账号、注销
 */
public class FloatWindowManager implements View.OnClickListener {
	/**
	 * The one float window now shown, or null; start and stop are the only writers.
	 */
	private static FloatWindowManager current;
	private final Context context;
	private final LinearLayout floatView;
	private final LinearLayout menu;
	private final TextView floatButton;

	/** Shows the float window, in place of the one shown before. */
	public static void start(Context context) {
		// Stopping first ensures a second start never leaves an earlier window on screen.
		stop();
		current = new FloatWindowManager(context);
	}

	/** Removes the float window, if one is shown. */
	public static void stop() {
		// The reference is cleared before removal so that, even if removal fails, no stale window
		// is kept.
		FloatWindowManager shown = current;
		current = null;
		try {
			// removeView throws IllegalArgumentException when the view is no longer attached, e.g.
			// after its Activity has gone.
			if (shown != null) {
				((WindowManager) shown.context.getSystemService(Context.WINDOW_SERVICE)).removeView(shown.floatView);
			}
		} catch (IllegalArgumentException e) {
			// the window went with its activity
		}
	}

	/**
	 * Private, so windows are made only through start, which keeps current in step with what is
	 * shown.
	 */
	private FloatWindowManager(Context context) {
		this.context = context;
		floatView = new LinearLayout(context);
		floatButton = item("SDK");
		floatButton.setBackgroundColor(Color.rgb(0xff, 0x7f, 0x00));
		floatButton.setOnClickListener(this);
		floatView.addView(floatButton);
		menu = new LinearLayout(context);
		menu.setVisibility(View.GONE);
		floatView.addView(menu);

		// An Activity gets an in-app window; any other context needs the application overlay type,
		// which requires overlay permission on Android.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION
						: WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// FLAG_NOT_FOCUSABLE above keeps key input with the game; the window is pinned to the
		// top-left corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
	}

	@Override
	public void onClick(View v) {
		// Only the float button uses this listener, so a click toggles the menu: an open menu just
		// closes.
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
			return;
		}
		// Old items are cleared and rebuilt, so each item's presence reflects the core's state at
		// this moment.
		final GameSdkCore core = GameSdkCore.requireInstance();
		menu.removeAllViews();
		addMenuItem("用户中心", new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, PersonCenterActivity.class);
				// Starting an Activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK, or Android throws.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		if (core.isFloatPaymentEnabled()) {
			addMenuItem("充值", new Runnable() {
				@Override
				public void run() {
					core.getFloatPaymentListener().onFloatPayment();
				}
			});
		}
		if (core.isSwitchAccountEnabled()) {
			addMenuItem("切换账号", new Runnable() {
				@Override
				public void run() {
					core.switchAccountDefault(context);
				}
			});
		}
		if (core.getLogoutListener() != null) {
			addMenuItem("注销", new Runnable() {
				@Override
				public void run() {
					// Logout clears the user, the current account and auto-login, then tells the
					// game, and last removes this window.
					core.setUserInfo(null);
					GameSdkCore.currentAccount = "";
					// Setting "true" here is what completeLogin later resets to "false" after the
					// next login.
					PrefsStore.get(context).putString("logout_autologin", "true");
					core.getLogoutListener().onLogout();
					stop();
				}
			});
		}
		menu.setVisibility(View.VISIBLE);
	}

	/**
	 * Every item hides the menu before its action runs, so an action that opens a screen leaves no
	 * menu behind.
	 */
	private void addMenuItem(String text, final Runnable action) {
		TextView item = item(text);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.setVisibility(View.GONE);
				action.run();
			}
		});
		menu.addView(item);
	}

	private TextView item(String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.argb(0xcc, 0x33, 0x33, 0x33));
		int pad = DisplayUtil.getDip(context, 8);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}
}
