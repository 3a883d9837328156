/*
 * Tests how a call into the bound payment service starts. The call runs on a thread of its own and
 * blocks while StartActivity, LoginActivity and the cashier take turns; the JSON it finally
 * returns is the test's result. The static helpers call, next, dialog and params are shared with
 * the other test classes, which reach the cashier and read dialogs through them. next takes the
 * application's started intents one at a time, so each screen must be taken in the order it was
 * started. The stub's routes are static, so a test that changes one, such as the update setting,
 * sets it back.
 */
package com.gardatec.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.finishRequests;
import static testsupport.Screens.settle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gardatec.android.dialog.FileUtil;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.view.ChoiceDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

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

/** Issue 3's jobs: a call of TenpayService runs StartActivity and LoginActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentStartJobsTest {
	private Application app;
	/**
	 * Filled by the caller thread; answer() waits for it, and errorsReachTheCaller resets it to
	 * null between calls.
	 */
	private final AtomicReference<String> result = new AtomicReference<String>();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		PaymentRoutes.addUser("10001", "secret1", true);
		// Account 10001 and order tok1 with fee 600, shared by every test here.
		CashierRoutes.addOrder("tok1", "10001", "secret1", "Game coins", 600);
	}

	private Activity call(Map<String, String> params, boolean shareLogin) throws Exception {
		return call(result, params, shareLogin);
	}

	/** Calls the plug-in as a calling app does, on a thread of its own, and returns the StartActivity it launches. */
	static Activity call(AtomicReference<String> result, Map<String, String> params, boolean shareLogin) throws Exception {
		// onBind(null) gives the binder a calling app would get; the cast ties these tests to
		// PayBinder.
		TenpayService.PayBinder binder = (TenpayService.PayBinder) Robolectric.setupService(TenpayService.class).onBind(null);
		// binder.call blocks until the payment ends, so it runs off the test thread while the test
		// drives the screens.
		Thread caller = new Thread(() -> {
			try {
				result.set(binder.call(params, shareLogin));
			} catch (InterruptedException e) {
				// An interrupt still leaves a non-null result, so answer() stops waiting, though
				// the text is not JSON.
				result.set("interrupted");
			}
		});
		// A daemon, so a call still blocked when the tests end does not keep the JVM running.
		caller.setDaemon(true);
		caller.start();
		return next(StartActivity.class);
	}

	/** Builds the activity the last screen started, after checking its class. */
	static <T extends Activity> T next(Class<T> type) throws InterruptedException {
		Intent intent = null;
		// Polls for a started intent up to 200 times, pausing through settle with a condition that
		// never holds, so each try waits before the next.
		for (int i = 0; i < 200 && intent == null; i++) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null) {
				settle(() -> false, 1);
			}
		}
		assertNotNull("nothing started", intent);
		// getNextStartedActivity removes the intent it returns, so on a class mismatch that intent
		// is gone for later calls as well.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume with the intent it was started
		// with.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The dialog on top, once one that is not a progress dialog shows. */
	static AlertDialog dialog() throws InterruptedException {
		// ProgressDialog is a subclass of AlertDialog, hence the explicit exclusion; the dialog
		// must also be showing.
		BooleanSupplier shown = () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing();
		settle(shown, 200);
		// If none shows within the wait, the latest dialog is returned anyway, possibly null or a
		// progress dialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private JSONObject answer() throws Exception {
		settle(() -> result.get() != null, 300);
		return new JSONObject(result.get());
	}

	static Map<String, String> params(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		// i + 1 < length drops a trailing key with no value: ("a", "1", "b") gives {a=1}; a
		// repeated key keeps its last value.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static void login(LoginActivity login, String account, String password) {
		login.accountInput.setText(account);
		login.passwordInput.setText(password);
		login.mobileButton.performClick();
	}

	@After
	public void finishRequestsHere() throws InterruptedException {
		finishRequests("com.gardatec.android.dialog.NetRequestSender");
	}

	@Test
	public void paymentWithTheMerchantsKeyOpensTheOrderInTheCashier() throws Exception {
		PaymentRoutes.TOKENS.put("skey1", "10001");
		call(params("bargainor_id", "1900", "sp_login_skey", "skey1", "token_id", "tok1"), false);
		PayCenterActivity cashier = next(PayCenterActivity.class);
		// The session is stored under the callingPid the cashier was started with, and holds the
		// order token and the account.
		PaySession session = TenpayService.sessions.get(cashier.callingPid);
		assertEquals("tok1", session.getGate().token_id);
		assertEquals("10001", session.getUin());
	}

	@Test
	public void paymentOfAnUnregisteredUserAsksToRegister() throws Exception {
		PaymentRoutes.addUser("10002", "secret2", false);
		PaymentRoutes.TOKENS.put("skey2", "10002");
		call(params("bargainor_id", "1900", "sp_login_skey", "skey2", "token_id", "tok1"), false);
		// The negative answer to the register prompt cancels, and the caller gets 66200003.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("66200003", answer().getString("statusCode"));
	}

	@Test
	public void paymentWithoutCredentialsLogsInAndTheSavedAccountListFillsItIn() throws Exception {
		call(params("bargainor_id", "1900", "token_id", "tok1"), false);
		LoginActivity login = next(LoginActivity.class);
		login(login, "10001", "secret1");
		next(PayCenterActivity.class);
		// A second login screen, built from the first one's intent, opens with the account saved
		// by the successful login.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup().get();
		assertEquals("10001", again.accountInput.getText().toString());
		again.accountInput.setText("");
		again.passwordInput.setText("");
		// With both fields empty, next opens the list of saved accounts instead of logging in.
		again.nextButton.performClick();
		settle(() -> ShadowDialog.getLatestDialog() instanceof ChoiceDialog && ShadowDialog.getLatestDialog().isShowing(), 50);
		Dialog list = ShadowDialog.getLatestDialog();
		// In the list, view id 2 shows the account and clicking view id 0 picks it; the password
		// field then holds the FileUtil.encode form, not the plain password.
		assertEquals("10001", ((TextView) list.findViewById(2)).getText().toString());
		list.findViewById(0).performClick();
		assertEquals("10001", again.accountInput.getText().toString());
		assertEquals(FileUtil.encode("secret1"), again.passwordInput.getText().toString());
	}

	@Test
	public void aLoginAfterAWrongPasswordNeedsTheVerifyCode() throws Exception {
		call(params("bargainor_id", "1900", "token_id", "tok1"), false);
		LoginActivity login = next(LoginActivity.class);
		login(login, "10001", "wrong-one");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(View.VISIBLE, login.loginPanel.getVisibility());
		login(login, "10001", "secret1");
		// After one wrong password the next login needs a verify code: the picture shows and the
		// account field hides.
		settle(() -> login.verifyImage.isShown(), 200);
		assertFalse(login.accountInput.isShown());
		// Index 1 of the single pending entry is the code; the picture shown must match, pixel for
		// pixel, the one the stub draws for it.
		String code = PaymentRoutes.PENDING.values().iterator().next()[1];
		Bitmap shown = ((BitmapDrawable) login.verifyImage.getDrawable()).getBitmap();
		byte[] picture = PaymentRoutes.picture(code);
		assertTrue(BitmapFactory.decodeByteArray(picture, 0, picture.length).sameAs(shown));
		login.verifyCodeInput.setText(code);
		login.agreementButton.performClick();
		next(PayCenterActivity.class);
	}

	@Test
	public void sharedLoginAfterAWrongPasswordTakesTheVerifyCodeAndReturnsTheUserId() throws Exception {
		PaymentRoutes.MERCHANTS.put("1900", "merchant-key");
		String ts = "1700000000";
		// sign is FileUtil.encode of bargainor_id, the timestamp and the merchant key registered
		// above, run together.
		call(params("bargainor_id", "1900", "version", "1", "timestamp", ts,
				"sign", FileUtil.encode("1900" + ts + "merchant-key")), true);
		LoginActivity login = next(LoginActivity.class);
		login(login, "10001", "wrong-one");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		login(login, "10001", "secret1");
		settle(() -> login.verifyImage.isShown(), 200);
		login.verifyCodeInput.setText(PaymentRoutes.PENDING.values().iterator().next()[1]);
		login.agreementButton.performClick();
		JSONObject json = answer();
		assertEquals("0", json.getString("statusCode"));
		// A shared login returns bargainor_id, an underscore and the account: "1900_10001".
		assertEquals("1900_10001", json.getString("result"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aForcedUpdateEndsTheCallAndStartsTheDownload() throws Exception {
		// The first field is "1" here and "2" in the next test; the last field, "20", turns up in
		// that test's preference key.
		PaymentRoutes.update = new String[] {"1", "http://cl.gardatec.com/download/tenpay_update.apk", "0123", "2.0", "New client", "20"};
		PaymentRoutes.TOKENS.put("skey1", "10001");
		Activity start = call(params("bargainor_id", "1900", "sp_login_skey", "skey1", "token_id", "tok1"), false);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work so the download screen has been started before the start
		// screen's intents are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadDialogActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals("66200005", answer().getString("statusCode"));
		// The static update setting is cleared so later tests get no update prompt.
		PaymentRoutes.update = null;
	}

	@Test
	public void anOptionalUpdateLaterSendsTheStepAgainAndRemindsInAWeek() throws Exception {
		PaymentRoutes.update = new String[] {"2", "http://cl.gardatec.com/download/tenpay_update.apk", "0123", "2.0", "New client", "20"};
		PaymentRoutes.TOKENS.put("skey1", "10001");
		call(params("bargainor_id", "1900", "sp_login_skey", "skey1", "token_id", "tok1"), false);
		// Here the prompt can be declined; the payment goes on to the cashier and a check time is
		// stored under a key ending in the last field, "20".
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next(PayCenterActivity.class);
		assertTrue(app.getSharedPreferences("ConfigPref", 0).contains("conf_check_time20"));
		PaymentRoutes.update = null;
	}

	@Test
	public void errorsReachTheCaller() throws Exception {
		// no parameters for the call
		Activity start = call(null, false);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With no parameters at all: a dialog, then 66200004, and the start screen closes.
		assertEquals("66200004", answer().getString("statusCode"));
		assertTrue(start.isFinishing());
		// an unknown key: the server's code goes back
		result.set(null);
		call(params("bargainor_id", "1900", "sp_login_skey", "nobody", "token_id", "tok1"), false);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("66100002", answer().getString("statusCode"));
		// no server: the network error goes back as 66200000
		result.set(null);
		String server = System.getProperty(StubServer.PROPERTY);
		// Nothing listens on port 1 of the loopback address, so the request fails to connect;
		// finally puts the old address back so later tests still reach the stub.
		System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1");
		try {
			call(params("bargainor_id", "1900", "sp_login_skey", "skey1", "token_id", "tok1"), false);
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals("66200000", answer().getString("statusCode"));
		} finally {
			System.setProperty(StubServer.PROPERTY, server);
		}
		// a launch that is neither a payment nor a shared login just closes
		Intent odd = new Intent(app, StartActivity.class).putExtra("CallingPid", "1");
		assertTrue(Robolectric.buildActivity(StartActivity.class, odd).setup().get().isFinishing());
	}

	@Test
	public void backOnTheLoginAsksFirstThenTellsTheCallerTheUserCancelled() throws Exception {
		call(params("bargainor_id", "1900", "token_id", "tok1"), false);
		LoginActivity login = next(LoginActivity.class);
		// Back asks first; the positive answer cancels the login with 66200003.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("66200003", answer().getString("statusCode"));
		assertTrue(login.isFinishing());
	}
}
