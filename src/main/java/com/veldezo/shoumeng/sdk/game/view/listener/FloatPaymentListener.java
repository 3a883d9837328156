/*
 * A single-method callback whose implementer starts the payment when the floating window's
 * recharge entry fires.
 */
package com.veldezo.shoumeng.sdk.game.view.listener;

/**
 * 悬浮窗充值回调：由游戏发起支付
 */
public interface FloatPaymentListener {
	void onFloatPayment();
}
