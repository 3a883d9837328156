/*
 * Tests three account screens that are started straight from intents, with no payment call. They
 * cover the update download with its MD5 check, the agreement page in a WebView, and the feedback
 * form. Each screen is built with Robolectric, driven through its views, and checked against the
 * stub server's route tables. dialog() here returns the latest dialog at once, with no waiting;
 * the registration tests import it too.
 */
package com.gardatec.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.finishRequests;
import static testsupport.Screens.settle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PaymentAccountRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentAccountJobsTest {
	/**
	 * The stub server's address as returned by start(); the agreement test compares loaded URLs
	 * against it.
	 */
	static String base;

	@BeforeClass
	public static void server() throws Exception {
		base = StubServer.start();
	}

	/**
	 * Unlike PaymentStartJobsTest.dialog this does not wait, and it may return null or a progress
	 * dialog, so callers settle first.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Builds the download screen for the update path and waits until its download thread has
	 * ended, so the MD5 check has run before anything is asserted.
	 */
	private DownloadDialogActivity download(String md5) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadDialogActivity.class)
				.putExtra("download_url", "http://cl.gardatec.com" + PaymentAccountRoutes.UPDATE_PATH)
				.putExtra("md5", md5);
		DownloadDialogActivity activity = Robolectric.buildActivity(DownloadDialogActivity.class, intent).setup().get();
		settle(() -> !activity.downloadThread.isAlive());
		return activity;
	}

	@After
	public void finishRequestsHere() throws InterruptedException {
		finishRequests("com.gardatec.android.dialog.NetRequestSender");
	}

	@Test
	public void downloadPassesTheMd5CheckToTheInstaller() throws Exception {
		DownloadDialogActivity activity = download(PaymentAccountRoutes.UPDATE_MD5);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file is update.apk in the cache directory, and its MD5 equals the expected value,
		// which is why the installer was started.
		assertEquals(new File(activity.getCacheDir(), "update.apk").getAbsolutePath(), activity.filePath);
		assertEquals(PaymentAccountRoutes.UPDATE_MD5, com.gardatec.android.dialog.FileUtil.getMd5(new File(activity.filePath)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadWithAnotherMd5ShowsTheErrorAndCanBeRetried() throws Exception {
		// A digest that differs from the served file's fails the check, so no installer starts.
		DownloadDialogActivity activity = download("0123456789abcdef0123456789abcdef");
		assertEquals(View.VISIBLE, activity.errorView.getVisibility());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// Retry hides the error and starts a new download thread; the same file fails again.
		activity.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_cardholder_void).performClick();
		assertEquals(View.GONE, activity.errorView.getVisibility());
		settle(() -> !activity.downloadThread.isAlive());
		assertEquals(View.VISIBLE, activity.errorView.getVisibility());
		// The other error button closes the screen.
		activity.findViewById(com.example.shoumeng_demo.R.string.wepay_verify_mobile_void).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void agreementPageLoadsFromTheServerAndBackGoesBackInHistory() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
				.putExtra("url_addr", "http://cl.gardatec.com/clientv1.0/xhtml/agreement.xhtml");
		AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
		String url = shadowOf(activity.webView).getLastLoadedUrl();
		// The extra names another host, yet the screen loads the path from the stub server's base.
		assertEquals(base + PaymentAccountRoutes.AGREEMENT_PATH, url);
		// Fetched directly to show the stub serves a page at that URL.
		String page = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(page.contains("<html>"));
		// With history available, back goes back once in the WebView and leaves the screen open.
		shadowOf(activity.webView).setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void feedbackIsSentConfirmedAndBackWithTextAsksFirst() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuggestActivity.class)
				.putExtra("CallingPid", "77").putExtra("account", "10001");
		SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class, intent).setup().get();
		// The email field is filled in from the account extra.
		assertEquals("10001@qq.com", activity.emailEdit.getText().toString());
		activity.descEdit.setText("pay & go");
		// Back with text typed asks first; the negative answer keeps the form.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(!activity.isFinishing());
		// The count before submitting is the index the new entry will have, so the checks read
		// FEEDBACK.get(before).
		int before = PaymentAccountRoutes.FEEDBACK.size();
		activity.submitButton.performClick();
		// The wait ends only when the stub has the entry and the reply dialog, not the progress
		// one, is showing.
		settle(() -> PaymentAccountRoutes.FEEDBACK.size() > before && !(dialog() instanceof android.app.ProgressDialog) && dialog().isShowing());
		// The ampersand in the text must arrive unchanged.
		assertEquals("pay & go", PaymentAccountRoutes.FEEDBACK.get(before).get("desc"));
		assertEquals("10001", PaymentAccountRoutes.FEEDBACK.get(before).get("uin"));
		// Confirming the reply dialog closes the form.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}
}
