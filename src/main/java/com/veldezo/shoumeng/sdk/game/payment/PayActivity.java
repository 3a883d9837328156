/*
 * Builds the recharge screen in code from the GamePayInfo extra and waits for the user to pick a
 * payment method. Each payway button calls pay, which charges the requested amount or the edited
 * one through BillingService.pay. On success, pay sends the stats reports, notifies GameSdkCore
 * and finishes the activity. The close button reports notifyPaymentClosed, while the back key
 * reports notifyPayCancelled. Orientation follows ShouMengSDKManager.sdkIslandspace.
 */
package com.veldezo.shoumeng.sdk.game.payment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldezo.shoumeng.sdk.app.stats.StatsReporter;
import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.game.model.GamePayInfo;
import com.veldezo.shoumeng.sdk.game.payment.view.PaywayInfo;
import com.veldezo.shoumeng.sdk.util.CommonUtils;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.widget.button.PrimaryButton;

import billing.BillingService;

/**
 * 充值界面：订单信息与支付方式
 */
public class PayActivity extends Activity {
	private GamePayInfo payInfo;
	private EditText amountInput;
	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (ShouMengSDKManager.sdkIslandspace) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Read before any view is built; later lines dereference payInfo and its UserInfo, so the
		// caller must always supply this extra.
		payInfo = (GamePayInfo) getIntent().getSerializableExtra("payment_info");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int pad = DisplayUtil.getDip(this, 12);
		layout.setPadding(pad, pad, pad, pad);

		LinearLayout titleRow = new LinearLayout(this);
		titleRow.addView(text("充值中心", 20), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView closeButton = text("×", 20);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameSdkCore.requireInstance().notifyPaymentClosed();
				finish();
			}
		});
		titleRow.addView(closeButton);
		layout.addView(titleRow);

		layout.addView(text("游戏：" + payInfo.getGameName(), 16));
		layout.addView(text("账号：" + payInfo.getUserInfo().getLoginAccount(), 16));
		layout.addView(text("订单号：" + payInfo.getCpOrderId(), 16));
		// For example, amount 6, ratio 10 and coinName 金币 display 金额：6元（60金币）; this label does not
		// follow later edits in amountInput.
		layout.addView(text("金额：" + payInfo.getRequestAmount() + "元（" + payInfo.getRequestAmount() * payInfo.getRatio()
				+ payInfo.getCoinName() + "）", 16));
		// amountInput stays null unless the amount is selectable, and pay relies on that null to
		// decide whether to read the field.
		if (payInfo.isAmountSelectable()) {
			amountInput = new EditText(this);
			amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			amountInput.setHint("最低" + payInfo.getMinAmount() + "元");
			amountInput.setText(String.valueOf(payInfo.getRequestAmount()));
			layout.addView(amountInput);
		}

		layout.addView(text("请选择支付方式", 16));
		// One button per payway, in list order; the final loop variable is what each click
		// listener captures.
		for (final PaywayInfo payway : payInfo.getPaywayInfoList()) {
			Button button = new PrimaryButton(this);
			button.setText(payway.getName());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pay(payway);
				}
			});
			layout.addView(button);
		}
		statusText = text("", 16);
		layout.addView(statusText);
		setContentView(layout);
	}

	private void pay(PaywayInfo payway) {
		// Starts from the requested amount; only an edited value is checked against minAmount.
		int amount = payInfo.getRequestAmount();
		if (amountInput != null) {
			amount = CommonUtils.toInt(amountInput.getText().toString());
			// With minAmount 6, an input of 5 shows a toast and returns before anything is
			// charged.
			if (amount < payInfo.getMinAmount()) {
				Toast.makeText(this, "最低充值" + payInfo.getMinAmount() + "元", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The outcome comes back directly; false leaves the screen open so that another payway can
		// be tried.
		boolean paid = BillingService.pay(this, payway.getId(), payInfo.getCpOrderId(), amount);
		statusText.setText(payway.getName() + (paid ? "：支付成功" : "：未支付"));
		if (paid) {
			StatsReporter reporter = StatsReporter.getInstance(this);
			// Reports the coin total amount × ratio (10 yuan at ratio 10 gives 100), while onTdPay
			// and onReyunPay take the yuan amount in CNY.
			reporter.reportPayment(reporter.currentTimeString(), amount * payInfo.getRatio(), "", payInfo.getServerId(), 0);
			reporter.onTdPay(payInfo.getUserInfo().getLoginAccount(), payInfo.getCpOrderId(), payway.getName(), "CNY", amount);
			reporter.onReyunPay(payInfo.getCpOrderId(), payway.getName(), "CNY", amount);
			// Sent only after a successful payment, the same notification the close button sends.
			GameSdkCore.requireInstance().notifyPaymentClosed();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key counts as a cancel, unlike the close button.
		GameSdkCore.requireInstance().notifyPayCancelled();
		finish();
	}

	/**
	 * Creates a black TextView with the given text size and 6 dip padding on every side.
	 */
	private TextView text(String value, int size) {
		TextView view = new TextView(this);
		view.setText(value);
		view.setTextSize(size);
		view.setTextColor(Color.BLACK);
		int pad = DisplayUtil.getDip(this, 6);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}
}
