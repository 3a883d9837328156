/*
 * Tests the registration screen and the certificate screens. For the step checks a session is
 * prepared by hand under PID. The full flows instead go through a payment call and read the
 * session the service made for the new screen's callingPid. The stub issues SMS codes under the
 * key "device", which the tests read to type the right code; the map is cleared before each test,
 * so waits on it see only that test's codes. Keyboard keys get raw touch events so that presses
 * can overlap.
 */
package com.gardatec.android.service;

import static com.gardatec.android.service.PaymentAccountJobsTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.finishRequests;
import static testsupport.Screens.settle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatec.android.dialog.FileUtil;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.models.Cl_Login;
import com.jedigames.p16.shoumeng_juhe2.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CashierRoutes;
import stubserver.PaymentAccountRoutes;
import stubserver.PaymentRoutes;
import stubserver.StubServer;
import tencent.com.cftutils.CertUtil;

@RunWith(RobolectricTestRunner.class)
public class PaymentRegisterCertTest {
	/**
	 * The calling process id under which session() stores its session and request parameters;
	 * register() passes it as CallingPid.
	 */
	static final String PID = "4242";
	/**
	 * Reassigned by the flows that go through a payment call, so the checks read the login the
	 * screens actually update.
	 */
	Cl_Login login;
	/**
	 * The cashier opened by getCert(), kept so the menu test can open its options.
	 */
	PayCenterActivity cashier;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void session() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		PaymentAccountRoutes.SMS_CODES.clear();
		login = new Cl_Login();
		login.is_cftreguser = "2";
		login.mobileno = "13812345678";
		PaySession session = new PaySession();
		session.setLoginInfo(login);
		session.setUin("10001");
		// Static maps on the service, keyed by the calling process id, hold the session and the
		// call's parameters.
		TenpayService.sessions.put(PID, session);
		Map<String, String> params = new HashMap<>();
		params.put("token_id", "T1");
		TenpayService.requestParams.put(PID, params);
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// Sets the class on the given intent, then creates, starts and resumes the screen.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private RegisterActivity register() throws InterruptedException {
		// The old password is passed encoded; the password step later refuses a new password equal
		// to it.
		RegisterActivity a = start(RegisterActivity.class, new Intent().putExtra("CallingPid", PID).putExtra("pass", FileUtil.encode("oldpass1")));
		// Waits for the SMS code the screen asks for when it opens.
		settle(() -> PaymentAccountRoutes.SMS_CODES.containsKey("device"));
		return a;
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private void press(View v) {
		// A press is a down then an up at the same point.
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}

	private void touch(View v, int action) {
		// Both times 0, at (1,1), with no meta state; the event goes to the view directly, with no
		// hit-testing in a window.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@After
	public void finishRequestsHere() throws InterruptedException {
		finishRequests("com.gardatec.android.dialog.NetRequestSender");
	}

	/** A payment call of the stand-in's account with its order T + account. */
	private void pay(String account) throws Exception {
		// Key "key" + account logs in as that account, and the token "T" + account matches the
		// orders the tests add; the caller's answer is discarded.
		PaymentRoutes.TOKENS.put("key" + account, account);
		PaymentStartJobsTest.call(new AtomicReference<String>(), PaymentStartJobsTest.params("bargainor_id", "1900",
				"sp_login_skey", "key" + account, "token_id", "T" + account), false);
	}

	@Test
	public void registrationWithSmsCodePasswordQuestionAndDetailsOpensTheAccount() throws Exception {
		// Account 10003 is not registered, so the call first asks to register; the positive answer
		// opens the registration screen.
		PaymentRoutes.addUser("10003", "oldpass1", "2", false, "13812345678");
		CashierRoutes.addOrder("T10003", "10003", "newpass12", "Coins", 100);
		pay("10003");
		PaymentStartJobsTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RegisterActivity a = PaymentStartJobsTest.next(RegisterActivity.class);
		login = TenpayService.sessions.get(a.callingPid).getLogin();
		settle(() -> PaymentAccountRoutes.SMS_CODES.containsKey("device"));
		assertEquals(View.VISIBLE, a.mkeyLayout.getVisibility());
		// The tip shows the mobile 13812345678 with its middle four digits masked: 138****5678.
		assertTrue(((TextView) a.findViewById(R.id.tv_verify_tip)).getText().toString().contains("138****5678"));
		a.mkeyInput.setText(PaymentAccountRoutes.SMS_CODES.get("device"));
		click(a, R.id.bt_reg_mkey);
		a.passwordInput.setText("newpass12");
		// The confirmation is typed only in part; the rest comes from the screen's own keyboard.
		a.confirmInput.setText("newpass");
		View keyboard = a.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_notifyUrl_error);
		press(a.confirmInput);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		press(keyboard.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_merchantnum_error));
		// "2" goes down before "1" comes up: each release types its own key
		View one = keyboard.findViewById(com.example.shoumeng_demo.R.string.wepay_content_agreement_bank);
		View two = keyboard.findViewById(com.example.shoumeng_demo.R.string.wepay_mobile_info_tip);
		// The releases come one, then two, so "1" and then "2" are appended, completing
		// "newpass12".
		touch(one, MotionEvent.ACTION_DOWN);
		touch(two, MotionEvent.ACTION_DOWN);
		touch(one, MotionEvent.ACTION_UP);
		touch(two, MotionEvent.ACTION_UP);
		assertEquals("newpass12", a.confirmInput.getText().toString());
		// The passwords now match and differ from the old one, so the details step opens.
		click(a, R.id.bt_reg_nextstep);
		assertEquals(View.VISIBLE, a.detailLayout.getVisibility());
		assertEquals("10003@qq.com", a.emailInput.getText().toString());
		click(a, R.id.ib_question_picker);
		// Item 2 of the picker's dialog copies questionArray[2] into the question field.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(a.questionArray[2], a.questionInput.getText().toString());
		click(a, R.id.bt_register_agreement);
		assertEquals(AgreementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.answerInput.setText("blue");
		a.nameInput.setText("Han Meimei");
		a.idCardInput.setText("110101199001011234");
		click(a, R.id.bt_reg_submit);
		// The stub records the submit under "device"; the login must now hold the name and id card
		// number as typed, and the stub the chosen question.
		settle(() -> PaymentAccountRoutes.REGISTERED.containsKey("device"));
		assertEquals("Han Meimei", login.purchaser_true_name);
		assertEquals("110101199001011234", login.cre_id);
		assertEquals(a.questionArray[2], PaymentAccountRoutes.REGISTERED.get("device").get("qes"));
		// After registering, the cashier opens for the pending order.
		PaymentStartJobsTest.next(PayCenterActivity.class);
		// registered now: the next payment opens the cashier
		pay("10003");
		PaymentStartJobsTest.next(PayCenterActivity.class);
	}

	@Test
	public void registrationChecksEachStepAndBackStepsBack() throws Exception {
		RegisterActivity a = register();
		click(a, R.id.bt_reg_mkey);
		// Each refused step answers with a toast and stays put; an empty code comes first.
		assertEquals(a.getString(R.string.tenpay_verify_mkey_hint), toast());
		// A code the stub never issued; the test later sees the submit end in a dialog with
		// nothing registered.
		a.mkeyInput.setText("000000x");
		click(a, R.id.bt_reg_mkey);
		a.passwordInput.setText("oldpass1");
		a.confirmInput.setText("oldpass1");
		click(a, R.id.bt_reg_nextstep);
		// The new password may not equal the old one passed in the "pass" extra.
		assertEquals(a.getString(R.string.tenpay_reg_passwd_same), toast());
		a.passwordInput.setText("newpass12");
		click(a, R.id.bt_reg_nextstep);
		// The confirmation "oldpass1" no longer matches "newpass12".
		assertEquals(a.getString(R.string.tenpay_reg_passwd_confirm_error), toast());
		a.confirmInput.setText("newpass12");
		click(a, R.id.bt_reg_nextstep);
		a.answerInput.setText("blue");
		a.nameInput.setText("Han Meimei");
		// A 14-digit number is refused; the 18-digit one below is accepted.
		a.idCardInput.setText("11010119900101");
		click(a, R.id.bt_reg_submit);
		assertEquals(a.getString(R.string.tenpay_register_id_card_length_hint), toast());
		a.idCardInput.setText("110101199001011234");
		// An address with nothing before the @ is refused.
		a.emailInput.setText("@qq.com");
		click(a, R.id.bt_reg_submit);
		assertEquals(a.getString(R.string.tenpay_register_email_hint), toast());
		a.emailInput.setText("x@qq.com");
		click(a, R.id.bt_reg_submit);
		// Waits for the progress dialog to give way to the reply's dialog.
		settle(() -> !(dialog() instanceof android.app.ProgressDialog));
		assertTrue(dialog().isShowing());
		assertTrue(PaymentAccountRoutes.REGISTERED.isEmpty());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back steps from the details to the password step, then to the code step.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, a.basicLayout.getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, a.mkeyLayout.getVisibility());
	}

	/** A certificate user's payment: the cashier opens, then the certificate screen, which sends its SMS code. */
	private GetCertActivity getCert() throws Exception {
		// Account 10004 is registered with "1", and after the cashier opens the certificate screen
		// is the next started screen.
		PaymentRoutes.addUser("10004", "pay123", "1", true, "13812345678");
		CashierRoutes.addOrder("T10004", "10004", "pay123", "Coins", 100);
		pay("10004");
		cashier = PaymentStartJobsTest.next(PayCenterActivity.class);
		GetCertActivity a = PaymentStartJobsTest.next(GetCertActivity.class);
		// The session belongs to the callingPid the service gave this call, not to PID.
		login = TenpayService.sessions.get(a.callingPid).getLogin();
		settle(() -> PaymentAccountRoutes.SMS_CODES.containsKey("device"));
		return a;
	}

	@Test
	public void certificateIsAppliedForWithTheSmsCodeAndImported() throws Exception {
		GetCertActivity a = getCert();
		// A code that was not issued; the reply's dialog offers to send another.
		a.verifyInput.setText("999999x");
		a.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_idcard).performClick();
		settle(() -> dialog() != null && !(dialog() instanceof android.app.ProgressDialog));
		String first = PaymentAccountRoutes.SMS_CODES.get("device");
		// The positive answer sends a fresh code, so the wait is on the stored code changing.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(() -> !first.equals(PaymentAccountRoutes.SMS_CODES.get("device")));
		assertNotEquals(first, PaymentAccountRoutes.SMS_CODES.get("device"));
		a.verifyInput.setText(PaymentAccountRoutes.SMS_CODES.get("device"));
		a.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_idcard).performClick();
		// With the right code the certificate is issued and the screen finishes.
		settle(a::isFinishing);
		// The path is reset for this session before reading; the certificate's id must equal the
		// login's current id and the cn of the first certificate the stub holds for the login's
		// cftuid.
		CertUtil.getInstance().resetCertPath(a, a.callingPid);
		assertNotNull(login.currentCertID);
		assertEquals(CertUtil.getInstance().getCertId(), login.currentCertID);
		assertEquals(login.currentCertID, PaymentAccountRoutes.CERTS.get(login.cftuid).get(0).get("cn"));
	}

	@Test
	public void theCashiersMenuListsTheCertificatesAndDeletingThisPhonesOneRemovesIt() throws Exception {
		GetCertActivity g = getCert();
		// Completes the certificate step at once with the issued code.
		g.verifyInput.setText(PaymentAccountRoutes.SMS_CODES.get("device"));
		g.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_idcard).performClick();
		settle(g::isFinishing);
		// The menu key makes the cashier build its options menu; its first item opens the
		// certificate manager.
		cashier.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Menu menu = shadowOf(cashier).getOptionsMenu();
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		CertManagerActivity a = PaymentStartJobsTest.next(CertManagerActivity.class);
		// The adapter appears only once the list has come from the stub, which holds the one
		// certificate just imported.
		settle(() -> a.certAdapter != null);
		ListView list = a.listView;
		assertEquals(1, list.getAdapter().getCount());
		// The row is built through getView because the list is not laid out; its second child is
		// clicked to delete it.
		View row = list.getAdapter().getView(0, null, list);
		((android.view.ViewGroup) row).getChildAt(1).performClick();
		// The wait covers both the stub's list emptying and the screen clearing its pending
		// certificate number.
		settle(() -> PaymentAccountRoutes.CERTS.get(login.cftuid).isEmpty() && a.pendingCertNo == null);
		assertEquals(0, list.getAdapter().getCount());
		// Deleting this phone's certificate also clears it from the login and from the stored
		// path.
		assertNull(login.currentCertID);
		CertUtil.getInstance().resetCertPath(a, a.callingPid);
		assertNull(CertUtil.getInstance().getCertId());
	}
}
