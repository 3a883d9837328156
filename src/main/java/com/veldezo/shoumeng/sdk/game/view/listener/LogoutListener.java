/*
 * A single-method callback the implementer receives when the user logs out.
 */
package com.veldezo.shoumeng.sdk.game.view.listener;

/**
 * 注销回调
 */
public interface LogoutListener {
	void onLogout();
}
