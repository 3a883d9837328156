/*
 * Drives the cashier screens end to end under Robolectric against the stub server. Each test
 * registers a fresh account and order, calls the bound service through PaymentStartJobsTest.call,
 * and takes the cashier as the screen started after the start screen. The payment is then run by
 * filling inputs and clicking. Each further screen is taken in order with next(), which fails if
 * the class differs. Results are checked in the stub's balances and SMS codes, in screen state
 * such as visibility and isFinishing, and in the JSON the blocked caller thread leaves in result.
 */
package com.gardatec.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.gardatec.android.service.PaymentStartJobsTest.call;
import static com.gardatec.android.service.PaymentStartJobsTest.dialog;
import static com.gardatec.android.service.PaymentStartJobsTest.next;
import static com.gardatec.android.service.PaymentStartJobsTest.params;
import static testsupport.Screens.finishRequests;
import static testsupport.Screens.settle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gardatec.android.models.Bank;
import com.gardatec.android.models.Clpay_Ydtbank_Query;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CashierRoutes;
import stubserver.PaymentRoutes;
import stubserver.StubServer;

/** Issue 5's jobs: the cashier TenpayService opens after the token check, and the payment steps after it. */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest {
	/**
	 * Static so it keeps counting across tests, since JUnit builds a new instance for each one
	 * while the stub's tables persist; the suffix keeps accounts, tokens and keys apart, e.g. the
	 * first test gets account "20001", token "ctok1x" and key "cskey1".
	 */
	private static int seq;
	private Application app;
	/**
	 * Set by the caller thread when the binder's call returns; it stays null until then, and
	 * answer() waits on that.
	 */
	private final AtomicReference<String> result = new AtomicReference<String>();
	private String account;
	private String token;
	/**
	 * Kept so a test can change the stub's order after the cashier has opened it, as the
	 * merged-order test does with its callback URL.
	 */
	private CashierRoutes.Order order;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		seq++;
		account = "2000" + seq;
		token = "ctok" + seq + "x";
		PaymentRoutes.addUser(account, "pay123", true);
		// The key maps to the account, so the call names its user through sp_login_skey and no
		// login screen is needed.
		PaymentRoutes.TOKENS.put("cskey" + seq, account);
	}

	/** A payment call with the merchant's key: TokenQueryTask opens the order in the cashier. */
	private PayCenterActivity cashier(long fee, long balance, String orderType, String caller) throws Exception {
		// Order and balance go in before the call so they are there when the cashier opens;
		// orderType and caller are passed straight through as call parameters.
		order = CashierRoutes.addOrder(token, account, "pay123", "Game coins", fee);
		CashierRoutes.setBalance(account, balance);
		call(result, params("bargainor_id", "1900", "sp_login_skey", "cskey" + seq, "token_id", token, "order_type", orderType,
				"caller", caller), false);
		// call() has already taken the StartActivity, so the next started screen must be the
		// cashier.
		return next(PayCenterActivity.class);
	}

	private JSONObject answer() throws Exception {
		// settle returns whether or not the caller has answered, so a missing answer surfaces when
		// the JSON is parsed, not in the wait.
		settle(() -> result.get() != null, 300);
		return new JSONObject(result.get());
	}

	@After
	public void finishRequestsHere() throws InterruptedException {
		finishRequests("com.gardatec.android.dialog.NetRequestSender");
	}

	@Test
	public void balancePayShowsSuccessAndTheCallerGetsIt() throws Exception {
		// Fee 300 against balance 1000: after paying, the stub should hold 1000 - 300 = 700.
		PayCenterActivity pc = cashier(300, 1000, "0", "app");
		pc.passwordInput.setText("pay123");
		pc.confirmButton.performClick();
		PaySuccessActivity done = next(PaySuccessActivity.class);
		assertEquals(700, CashierRoutes.balanceOf(account));
		assertTrue(pc.isFinishing());
		done.findViewById(2131230858).performClick();
		// The caller's answer is read only after the click on the success screen.
		assertEquals("0", answer().getString("statusCode"));
	}

	@Test
	public void wrongPasswordIsRefusedAndNothingIsPaid() throws Exception {
		PayCenterActivity pc = cashier(300, 1000, "0", "app");
		// A wrong password leaves the balance at 1000 and the cashier open, with a dialog instead
		// of the success screen.
		pc.passwordInput.setText("pay999");
		pc.confirmButton.performClick();
		assertNotNull(dialog());
		assertEquals(1000, CashierRoutes.balanceOf(account));
		assertFalse(pc.isFinishing());
	}

	@Test
	public void mergedOrderPaysAndBackOnSuccessReturnsTheCallbackUrl() throws Exception {
		// Order type "1" with fee 500 and balance 800 leaves 800 - 500 = 300.
		PayCenterActivity pc = cashier(500, 800, "1", "app");
		// Set only after the cashier opened; back on the success screen hands this URL to the
		// caller in callback_url.
		order.callbackUrl = "http://shop.example/cb?id=1";
		pc.passwordInput.setText("pay123");
		pc.confirmButton.performClick();
		PaySuccessActivity done = next(PaySuccessActivity.class);
		assertEquals(300, CashierRoutes.balanceOf(account));
		done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://shop.example/cb?id=1", answer().getString("callback_url"));
	}

	@Test
	public void lowBalanceOpensRechargeAndTheNewBalanceAllowsPaying() throws Exception {
		// Balance 100 is below the fee of 300, so the confirm button is hidden and recharging is
		// offered instead.
		PayCenterActivity pc = cashier(300, 100, "0", "app");
		assertEquals(View.GONE, pc.confirmButton.getVisibility());
		pc.queryButton.performClick();
		// The recharge screen is started for a result by the cashier itself, so it is read from
		// the cashier's shadow, not the application's.
		Intent recharge = shadowOf(pc).getNextStartedActivityForResult().intent;
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// The balance must be raised before the result is delivered; 400 covers the fee of 300,
		// and the confirm button comes back.
		CashierRoutes.setBalance(account, 400);
		shadowOf(pc).receiveResult(recharge, Activity.RESULT_OK, null);
		settle(() -> pc.confirmButton.getVisibility() == View.VISIBLE, 200);
		assertEquals(View.VISIBLE, pc.confirmButton.getVisibility());
	}

	/** Online bank from the cashier: the bank opens in the browser, the confirmation screen after it. */
	private PayBankConfirmActivity bankConfirmation() throws Exception {
		// Balance 0, so only the bank route can pay.
		PayCenterActivity pc = cashier(300, 0, "0", "app");
		pc.bankTab.performClick();
		// The bank list loads in the background; the first bank is then preselected in the picker.
		settle(() -> pc.ebankQuery != null, 200);
		assertEquals("Bank One", pc.ebankPicker.getText().toString());
		pc.confirmButton.performClick();
		settle(() -> pc.isFinishing(), 200);
		// The browser intent and the confirmation screen both sit in the application's started
		// queue, the browser first, so it is taken before next() looks for the confirmation.
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().contains("bank_type=1001"));
		return next(PayBankConfirmActivity.class);
	}

	@Test
	public void onlineBankOpensTheBankAndTheConfirmationFindsThePayment() throws Exception {
		PayBankConfirmActivity confirm = bankConfirmation();
		View query = confirm.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_tradetime_error);
		// Queried before the stub marks the order paid, the confirmation shows a dialog; after
		// markPaid the same query leads to the success screen.
		query.performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CashierRoutes.markPaid(token);
		query.performClick();
		next(PaySuccessActivity.class);
	}

	@Test
	public void leavingTheBankConfirmationTellsTheCallerTheUserCancelled() throws Exception {
		PayBankConfirmActivity confirm = bankConfirmation();
		// Back asks first; the positive answer sends 66200003 to the caller, the same status the
		// cashier and login screens give on leaving.
		confirm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("66200003", answer().getString("statusCode"));
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void onlineBankForABlankCallerHandsTheBankUrlBack() throws Exception {
		// With caller "" no browser opens: the caller gets statusCode "1" and a bank URL carrying
		// trans_id.
		PayCenterActivity pc = cashier(300, 0, "0", "");
		pc.bankTab.performClick();
		settle(() -> pc.ebankQuery != null, 200);
		pc.confirmButton.performClick();
		assertEquals("1", answer().getString("statusCode"));
		// answer() may be read again; result keeps its value.
		assertTrue(answer().getString("bank_url").contains("trans_id="));
	}

	@Test
	public void bankConfirmationShowsAnUnreadableReply() throws Exception {
		// The order and cashier are set up only for what they leave behind; the returned screen is
		// not used.
		cashier(300, 0, "0", "app");
		// The confirmation is built directly from its own intent rather than from the cashier.
		Intent intent = new Intent(app, PayBankConfirmActivity.class).putExtra("CallingPid", "none").putExtra("trans_id", "x");
		PayBankConfirmActivity confirm = Robolectric.buildActivity(PayBankConfirmActivity.class, intent).setup().get();
		// The reply stops mid-tag and cannot be parsed; the screen must show a dialog and stay
		// open.
		confirm.handleResponse(0, "<root><retcode>0</");
		assertTrue(dialog().isShowing());
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void orderDetailsShowTheOrderAndPayReturns() throws Exception {
		PayCenterActivity pc = cashier(300, 1000, "0", "app");
		// Opens the order's details from the cashier; the detail screen shows the product name
		// given to addOrder.
		pc.findViewById(com.example.shoumeng_demo.R.string.wepay_picker_bank).performClick();
		PayCenterDetailActivity detail = next(PayCenterDetailActivity.class);
		assertEquals("Game coins", ((TextView) detail.findViewById(com.example.shoumeng_demo.R.string.wepay_picker_bank)).getText().toString());
		// Its return button finishes the detail screen and leaves the cashier beneath it.
		detail.findViewById(2131230849).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void backOnTheCashierAsksAndTheCallerLearnsTheUserLeft() throws Exception {
		PayCenterActivity pc = cashier(300, 1000, "0", "app");
		// Back asks first; only the positive answer ends the payment and tells the caller
		// 66200003.
		pc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("66200003", answer().getString("statusCode"));
		assertTrue(pc.isFinishing());
	}

	@Test
	public void creditQuickPayOpensTheSmsStepWhichSendsANewCode() throws Exception {
		// Balance 0, so only quick pay can pay.
		PayCenterActivity pc = cashier(300, 0, "0", "app");
		// the bound cards as request 5 would leave them (its URL is a hidden string)
		Bank bank = new Bank();
		bank.code = "2001";
		bank.name = "Card Bank";
		bank.card_tail = "1234";
		Clpay_Ydtbank_Query cards = new Clpay_Ydtbank_Query();
		cards.banks = new ArrayList<Bank>();
		cards.banks.add(bank);
		// Session card list and mobile number must be in place before the credit tab is clicked.
		pc.session.setBindBankQuery(cards);
		pc.session.getLogin().mobileno = "13800138000";
		pc.creditTab.performClick();
		// The account's payment password goes in this field.
		pc.debitCardInput.setText("pay123");
		pc.fastPayButton.performClick();
		ExecYdtActivity sms = next(ExecYdtActivity.class);
		// The prepay's transaction id is the key under which the stub keeps the SMS code it sent.
		String transId = pc.session.getYdtPrepay().transaction_id;
		String code = CashierRoutes.smsCode(transId);
		assertNotNull(code);
		sms.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_cvv2).performClick();
		// The resend control must issue a new code for the same transaction, so the wait is on the
		// code changing.
		settle(() -> !code.equals(CashierRoutes.smsCode(transId)), 200);
		assertFalse(code.equals(CashierRoutes.smsCode(transId)));
	}

	@Test
	public void mobileQuickPayTakesThePasswordThenTheNewCardAndBackStepsBack() throws Exception {
		PayCenterActivity pc = cashier(300, 0, "0", "app");
		// the banks as request 4 would leave them (its URL is a hidden string)
		Bank bank = new Bank();
		bank.code = "3001";
		bank.name = "Phone Bank";
		pc.ydtBankQuery = new Clpay_Ydtbank_Query();
		pc.ydtBankQuery.banks = new ArrayList<Bank>();
		pc.ydtBankQuery.banks.add(bank);
		// loadYdtBanks fills the mobile tab from the list set just above.
		pc.loadYdtBanks();
		pc.mobileTab.performClick();
		pc.ydtPasswordInput.setText("pay123");
		// After the password, the first fast-pay click switches to the new-card panel and hides
		// the bank table.
		pc.fastPayButton.performClick();
		assertEquals(View.VISIBLE, pc.newCardPanel.getVisibility());
		assertEquals(View.GONE, pc.bankTable.getVisibility());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Captured before the first back to show that this back opens no dialog and only returns
		// from the new-card panel to the bank table.
		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		pc.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, pc.bankTable.getVisibility());
		assertEquals(shown, ShadowDialog.getLatestDialog());
		// A second back, now at the bank table, opens a new dialog; its negative button keeps the
		// cashier open.
		pc.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(dialog() != shown);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The first click brings the new-card panel back; the second, with card number and mobile
		// filled in, starts the SMS step.
		pc.fastPayButton.performClick();
		pc.cardNumberInput.setText("6222020200112233");
		pc.mobileInput.setText("13912345678");
		pc.fastPayButton.performClick();
		ExecYdtActivity sms = next(ExecYdtActivity.class);
		// The SMS screen receives the number typed into the panel.
		assertEquals("13912345678", sms.getIntent().getStringExtra("mobile"));
		assertNotNull(CashierRoutes.smsCode(pc.session.getYdtPrepay().transaction_id));
	}
}
