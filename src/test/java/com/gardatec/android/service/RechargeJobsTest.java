/*
 * Drives the recharge screens under Robolectric against StubServer. It covers the cashier's query
 * button, the recharge list, and the bank, YDT and phone card screens. Each test first calls
 * session, which seeds CashierRoutes with an order and a balance and registers a PaySession in
 * TenpayService.sessions under a fresh pid; the screens read that session back through the
 * CallingPid extra. Payment is settled outside the screens with RechargeRoutes.markPaid or
 * markFailed. Balances are then checked both on the server through CashierRoutes.balanceOf and in
 * the screen's own session. settle waits on a condition while requests run, and finishRequestsHere
 * ends pending NetRequestSender work after every test.
 */
package com.gardatec.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.gardatec.android.service.PaymentAccountJobsTest.dialog;
import static testsupport.Screens.finishRequests;
import static testsupport.Screens.settle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Clpay_Gate;

import stubserver.CashierRoutes;
import stubserver.RechargeRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
	/**
	 * Every order seeded by session uses this password, and the YDT tests type the same value, so
	 * the step-one check can pass.
	 */
	static final String PASSWORD = "135790";
	/**
	 * Shared by all tests in the class and incremented before use, so pids and tokens run
	 * pid1/tok1, pid2/tok2 and so on, and never repeat within a run.
	 */
	static int seq;

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class, since every test's screens send their requests to it.
		StubServer.start();
	}

	/** Clicks a button of the latest dialog; its listener runs through the main looper. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The session the cashier leaves for an order of fee fen, the payer holding balance fen; returns the pid. */
	static String session(String account, long fee, long balance) {
		String pid = "pid" + (++seq);
		// The server-side order and balance are keyed by account; the login and gate built below
		// carry the same numbers, so client and server agree at the start.
		CashierRoutes.addOrder("tok" + seq, account, PASSWORD, "Order " + seq, fee);
		CashierRoutes.setBalance(account, balance);
		Cl_Login login = new Cl_Login();
		login.is_certuser = "0";
		login.mobileno = "13800138000";
		login.conf_ver = "1";
		login.balance = String.valueOf(balance);
		Clpay_Gate gate = new Clpay_Gate();
		gate.token_id = "tok" + seq;
		gate.total_fee = String.valueOf(fee);
		gate.balance = String.valueOf(balance);
		gate.pay_types = "1,1,0,1,0,1";
		gate.desc = "Order";
		gate.purchaser_id = account;
		PaySession session = new PaySession();
		session.setLoginInfo(login);
		session.setUin(account);
		session.setGate(gate);
		// Screens look the session up by pid, so this registration must happen before start is
		// called with the same pid.
		TenpayService.sessions.put(pid, session);
		return pid;
	}

	static <T extends Activity> T start(Class<T> type, String pid, String money) {
		// money may be null; the bank and phone card tests pass null and use the screens' own
		// inputs.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("CallingPid", pid).putExtra("money", money);
		// setup() runs create, start and resume, so the views and any requests fired on creation
		// exist when it returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@After
	public void finishRequestsHere() throws InterruptedException {
		finishRequests("com.gardatec.android.dialog.NetRequestSender");
	}

	@Test
	public void cashierTopsUpThroughTheListAndThePaidBankRechargeEnablesBalancePay() throws Exception {
		// A 1000 fen order with zero balance cannot be paid from balance, which is why confirm
		// starts hidden.
		String pid = session("alice", 1000, 0);
		Intent cashierIntent = new Intent(RuntimeEnvironment.getApplication(), PayCenterActivity.class).putExtra("CallingPid", pid);
		PayCenterActivity cashier = start(PayCenterActivity.class, cashierIntent);
		assertEquals(View.GONE, cashier.confirmButton.getVisibility());
		cashier.queryButton.performClick();
		ShadowActivity.IntentForResult toList = shadowOf(cashier).getNextStartedActivityForResult();
		// The cashier opens the recharge list with request code 2; the list's result comes back
		// later through receiveResult with this same intent.
		assertEquals(2, toList.requestCode);
		RechargeActivity list = start(RechargeActivity.class, toList.intent);
		ListView ways = list.findViewById(com.example.shoumeng_demo.R.string.wepay_hint_valid);
		Class<?>[] screens = {RechargeBankActivity.class, RechargeYdtActivity.class, RechargePhoneCardActivity.class};
		ShadowActivity.IntentForResult toBank = null;
		// Clicks positions 2, 1, 0 in that order, so toBank ends holding the intent for position
		// 0, the bank screen. Each request code equals its position, and the 1000 fen order with
		// zero balance arrives as money "10.00".
		for (int i = 2; i >= 0; i--) {
			ways.performItemClick(ways.getAdapter().getView(i, null, ways), i, i);
			toBank = shadowOf(list).getNextStartedActivityForResult();
			assertEquals(i, toBank.requestCode);
			assertEquals(screens[i].getName(), toBank.intent.getComponent().getClassName());
			assertEquals(pid, toBank.intent.getStringExtra("CallingPid"));
			assertEquals("10.00", toBank.intent.getStringExtra("money"));
		}
		RechargeBankActivity bank = start(RechargeBankActivity.class, toBank.intent);
		bank.findViewById(2131230862).performClick();
		settle(() -> bank.resultLayout.getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(bank.webView).getLastLoadedUrl().contains("/bank/charge?bank_type=1091"));
		// The latest recharge is marked paid before submit, so the bank screen reports success and
		// finishes with RESULT_OK.
		RechargeRoutes.markPaid(RechargeRoutes.lastId());
		bank.submitButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
		assertTrue(bank.isFinishing());
		// Results are handed up by hand, bank to list and then list to cashier; the list finishes
		// with RESULT_OK only after the bank's result arrives.
		shadowOf(list).receiveResult(toBank.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
		shadowOf(cashier).receiveResult(toList.intent, Activity.RESULT_OK, null);
		// After the result the cashier refreshes its gate balance to "1000", enough for the 1000
		// fen order, so confirm becomes visible.
		settle(() -> cashier.confirmButton.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, cashier.confirmButton.getVisibility());
		assertEquals("1000", cashier.orderGate.balance);
	}

	@Test
	public void bankRechargeChecksTheAmountAndStaysUnpaidUntilTheBankPays() throws Exception {
		String pid = session("bob", 1000, 0);
		// With a null money extra, the amount is taken from amountInput.
		RechargeBankActivity bank = start(RechargeBankActivity.class, pid, null);
		// Recording the last recharge id lets the test prove below that the refused amount "0"
		// created no new recharge on the server.
		String before = RechargeRoutes.lastId();
		bank.amountInput.setText("0");
		bank.findViewById(2131230862).performClick();
		// The condition never holds; the call only lets pending work run before the toast is read.
		settle(() -> false);
		assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());
		assertEquals(before, RechargeRoutes.lastId());
		// "0.29" is accepted and later credits 29 fen, so the amount is entered in yuan with two
		// decimals.
		bank.amountInput.setText("0.29");
		bank.findViewById(2131230862).performClick();
		settle(() -> bank.resultLayout.getVisibility() == View.VISIBLE);
		// Showing the result page alone credits nothing; only markPaid does.
		assertEquals(0, CashierRoutes.balanceOf("bob"));
		// Cancel returns to the input layout, and the next click creates another recharge, which
		// is the one lastId names further down.
		bank.cancelButton.performClick();
		assertEquals(View.VISIBLE, bank.inputLayout.getVisibility());
		bank.findViewById(2131230862).performClick();
		settle(() -> bank.resultLayout.getVisibility() == View.VISIBLE);
		// Back on the result page asks for confirmation: the negative button keeps the screen
		// open, the positive one finishes it.
		bank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!bank.isFinishing());
		bank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(bank.isFinishing());
		// Paying after the screen has closed still credits the account: 0.29 yuan becomes 29 fen.
		RechargeRoutes.markPaid(RechargeRoutes.lastId());
		assertEquals(29, CashierRoutes.balanceOf("bob"));
	}

	private RechargeYdtActivity ydtStep2(String account, String amount) throws Exception {
		// Opens YDT on a fresh session, waits for the bank query, enters PASSWORD and submits step
		// one, returning once a prepay order exists.
		RechargeYdtActivity ydt = start(RechargeYdtActivity.class, session(account, 1000, 0), amount);
		settle(() -> ydt.bankQuery != null);
		ydt.passwordInput.setText(PASSWORD);
		ydt.findViewById(2131230862).performClick();
		settle(() -> ydt.prepay != null);
		return ydt;
	}

	@Test
	public void ydtRechargeNeedsTheSmsCodeAndThePaymentThenReportsTheNewBalance() throws Exception {
		RechargeYdtActivity ydt = ydtStep2("carol", "20");
		View step2 = ydt.findViewById(2131230884);
		assertEquals(View.VISIBLE, step2.getVisibility());
		View confirm = ydt.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_cvv2);
		confirm.performClick();
		// Confirm with an empty code is refused locally with a toast.
		assertEquals("Enter the SMS code", ShadowToast.getTextOfLatestToast());
		String id = ydt.prepay.transaction_id;
		// Asks for the SMS code, so the server creates one for this transaction; smsCode reads it
		// back by transaction id.
		ydt.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_idcard).performClick();
		settle(() -> false);
		ydt.verifyCodeInput.setText(RechargeRoutes.smsCode(id));
		confirm.performClick();
		// With the right code but an unpaid transaction, confirm ends in a non-progress dialog and
		// the balance stays 0.
		settle(() -> dialog() != null && !(dialog() instanceof ProgressDialog) && dialog().isShowing());
		assertEquals(0, CashierRoutes.balanceOf("carol"));
		dialog().dismiss();
		RechargeRoutes.markPaid(id);
		confirm.performClick();
		// After markPaid the next confirm succeeds and the session's login balance becomes "2000":
		// the 20 yuan entered, counted in fen, matching the server.
		settle(() -> "2000".equals(ydt.session.getLogin().balance));
		assertEquals(2000, CashierRoutes.balanceOf("carol"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(ydt).getResultCode());
		assertTrue(ydt.isFinishing());
	}

	@Test
	public void ydtRefusesAnAmountOverTheCardLimitAndBackReturnsToStepOne() throws Exception {
		// "5000.01" is refused while "5000" below is accepted, so 5000 is an inclusive upper
		// bound.
		RechargeYdtActivity ydt = start(RechargeYdtActivity.class, session("dave", 1000, 0), "5000.01");
		settle(() -> ydt.bankQuery != null);
		ydt.passwordInput.setText(PASSWORD);
		ydt.findViewById(2131230862).performClick();
		settle(() -> false);
		assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());
		// The refused amount produced no prepay order.
		assertEquals(null, ydt.prepay);
		ydt.amountInput.setText("5000");
		ydt.findViewById(2131230862).performClick();
		settle(() -> ydt.prepay != null);
		ydt.verifyCodeInput.setText("1");
		// On step two, back is consumed (returns true): it hides step two and clears the typed
		// code instead of closing the screen.
		assertTrue(ydt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, ydt.findViewById(2131230884).getVisibility());
		assertEquals("", ydt.verifyCodeInput.getText().toString());
	}

	/** Phone card screen with card config loaded, the second type's second value chosen, on the confirm view. */
	private RechargePhoneCardActivity phoneCardConfirm(String account) throws Exception {
		RechargePhoneCardActivity card = start(RechargePhoneCardActivity.class, session(account, 1000, 0), null);
		// Waits until the card config has loaded, because the type and value choices come from it.
		settle(() -> card.queryCard != null && card.queryCard.cards != null);
		// The labels open their choice dialogs on an ACTION_UP touch, and clickOnItem(1) picks the
		// second entry.
		card.cardNameLabel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(3, card.cardValueLabel.getItems().length);
		assertTrue(card.feeText.getText().toString().contains("8.00"));
		card.cardValueLabel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(dialog()).clickOnItem(1);
		card.findViewById(2131230850).performClick();
		// Next with an empty serial and password is refused with a toast and stays on input.
		assertEquals("Enter the card number and password", ShadowToast.getTextOfLatestToast());
		card.cardSerialInput.setText("1111222233334444");
		card.cardPasswordInput.setText("987654");
		card.findViewById(2131230850).performClick();
		assertEquals(View.VISIBLE, card.confirmLayout.getVisibility());
		// The confirm view shows "30", "1.50" and the account; 30 matches the 3000 fen credited
		// once the card is paid.
		assertEquals("30", ((TextView) card.findViewById(2131230877)).getText().toString());
		assertEquals("1.50", ((TextView) card.findViewById(2131230879)).getText().toString());
		assertEquals(account, ((TextView) card.findViewById(2131230880)).getText().toString());
		card.findViewById(2131230881).performClick();
		// Confirm sends the charge; cftBillno is set once the server answers.
		settle(() -> card.cftBillno != null);
		return card;
	}

	private static void tick() throws InterruptedException {
		// Moves the main looper clock on by one second so the countdown's delayed step runs, then
		// lets the poll it triggers finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle(() -> false);
	}

	@Test
	public void phoneCardIsPolledUntilTheCardCompanyPays() throws Exception {
		RechargePhoneCardActivity card = phoneCardConfirm("erin");
		assertTrue(card.countdownDialog.isShowing());
		tick();
		// One second of looper time takes the countdown to 59, and the dialog stays up while the
		// charge is unpaid.
		assertEquals(59, card.countdown);
		assertTrue(card.countdownDialog.isShowing());
		RechargeRoutes.markPaid(card.cftBillno);
		tick();
		// The 30 yuan card is credited as 3000 fen both in the session and on the server.
		settle(() -> "3000".equals(card.session.getLogin().balance));
		assertEquals(3000, CashierRoutes.balanceOf("erin"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
		assertTrue(card.isFinishing());
	}

	@Test
	public void refusedCardReturnsToInputAndAnUnansweredChargeTimesOut() throws Exception {
		RechargePhoneCardActivity card = phoneCardConfirm("frank");
		// A failed charge makes the next poll show "card refused"; OK returns to input without
		// finishing the screen.
		RechargeRoutes.markFailed(card.cftBillno);
		tick();
		assertEquals("card refused", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, card.inputLayout.getVisibility());
		assertTrue(!card.isFinishing());

		RechargePhoneCardActivity slow = phoneCardConfirm("grace");
		// Back does not dismiss the countdown dialog.
		slow.countdownDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(slow.countdownDialog.isShowing());
		// Shortening the countdown to 2 lets three ticks bring it to 0 and show the timeout
		// message.
		slow.countdown = 2;
		tick();
		tick();
		tick();
		assertEquals(0, slow.countdown);
		assertEquals("still charging", shadowOf(dialog()).getMessage().toString());
		// The charge timed out unpaid, so the balance is still 0, and OK finishes the screen.
		assertEquals(0, CashierRoutes.balanceOf("grace"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(slow.isFinishing());
	}
}
