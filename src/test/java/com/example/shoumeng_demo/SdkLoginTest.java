/*
 * Tests the screens that the SDK opens from the example host: the login and registration activity,
 * payment, the float window, the user centre, the client download and the notification service.
 * setUp initialises the SDK with a stored device id for every test. Robolectric does not launch
 * started activities, so started() consumes the next started intent, checks its class and builds
 * that activity from the intent. loggedIn chains register, openLogin and logIn into
 * loginEndsAtTheGame, which closes the post-login notice and checks the host's result. Static
 * switches (StatsReporter flags, BillingService.setPaid, SdkUserRoutes.ranges) are reset in
 * finally blocks because later tests share them.
 */
package com.example.shoumeng_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.example.shoumeng_demo.GameSdkTest.assertReleased;
import static com.example.shoumeng_demo.GameSdkTest.register;
import static testsupport.Screens.click;
import static testsupport.Screens.find;
import static testsupport.Screens.finishRequests;
import static testsupport.Screens.shown;
import static testsupport.Screens.text;
import static testsupport.Screens.waitFor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.reyun.sdk.TrackingIO;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.veldezo.shoumeng.sdk.app.stats.StatsReporter;
import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.activity.LoginActivity;
import com.veldezo.shoumeng.sdk.game.dialog.ExitDialog;
import com.veldezo.shoumeng.sdk.game.dialog.InfoDialog;
import com.veldezo.shoumeng.sdk.game.payment.PayActivity;
import com.veldezo.shoumeng.sdk.game.user.view.PersonCenterActivity;
import com.veldezo.shoumeng.sdk.game.user.view.ProhibitionLoginLoadActivity;
import com.veldezo.shoumeng.sdk.game.user.view.UserActivity;
import com.veldezo.shoumeng.sdk.service.NotificationService;
import com.veldezo.shoumeng.sdk.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import billing.BillingService;
import stubserver.SdkLoginRoutes;
import stubserver.SdkRoutes;
import stubserver.SdkUserRoutes;
import stubserver.StubServer;

/** From the example host: login and register screen, switch account, payment screen, float window, user-centre registration, client download, notices. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {
    /**
     * Built fresh in setUp; its result TextView shows which SDK listener ran last.
     */
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A device_id must be stored before init or init fails; every test therefore starts from
        // "init ok".
        PrefsStore.get(host).putString("device_id", "device-test");
        click(host, "Game: init");
        waitFor(() -> result().startsWith("init"));
        assertEquals("init ok", result());
    }

    @After
    public void tearDown() throws InterruptedException {
        // Pending SDK network requests are finished before destroy so a late reply cannot reach
        // the next test; an exit test may already have released the SDK.
        finishRequests("com.veldezo.shoumeng.sdk.net.");
        try {
            GameSdkCore.requireInstance().destroy();
        } catch (IllegalArgumentException e) {
            // already released by the test
        }
    }

    /**
     * Fields are found by hint. The isShown filter keeps hidden views out, because the login and
     * registration forms ask for the account and password with the same hints.
     */
    private static EditText field(Activity activity, String hint) {
        return (EditText) find(activity.getWindow().getDecorView(),
                v -> v instanceof EditText && v.isShown() && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    private String result() {
        return host.result.getText().toString();
    }

    /**
     * getNextStartedActivity consumes the intent, so calling it twice needs two starts. Building
     * the activity from that same intent passes its extras along.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private LoginActivity openLogin() {
        click(host, "Game: login");
        return started(host, LoginActivity.class);
    }

    private static void logIn(Activity screen, String account, String password) {
        field(screen, "请输入账号").setText(account);
        field(screen, "请输入密码").setText(password);
        click(screen, "登录");
    }

    /** A registered account logged in from the host's button, the login ended at the game. */
    private void loggedIn(String account, String password) throws InterruptedException {
        register(account, password);
        LoginActivity screen = openLogin();
        logIn(screen, account, password);
        loginEndsAtTheGame(screen, "login ok: " + account);
    }

    /** Closes the notice once it shows (after the login screen, if any, closed); the host then shows the login's end. */
    private void loginEndsAtTheGame(Activity screen, String shown) throws InterruptedException {
        // before is captured before any waiting so that the last check needs a change in the
        // result rather than a stale value. screen is null when auto login runs with no login
        // screen.
        String before = result();
        if (screen != null) {
            waitFor(screen::isFinishing);
        }
        waitFor(() -> shown(InfoDialog.class) != null);
        find(shown(InfoDialog.class).getWindow().getDecorView(), View::hasOnClickListeners).performClick();
        waitFor(() -> !result().equals(before));
        assertEquals(shown, result());
    }

    @Test
    public void newAccountRegistersIsTrackedAndIsLoggedInAndSaved() throws Exception {
        // The static registration-tracking flags are switched on for this test only and turned off
        // in finally.
        StatsReporter.ryRegisterEnabled = StatsReporter.tdRegisterEnabled = true;
        TrackingIO.calls.clear();
        TalkingDataAppCpa.calls.clear();
        try {
            LoginActivity screen = openLogin();
            click(screen, "注册账号");
            field(screen, "请输入账号").setText("newplayer");
            field(screen, "请输入密码").setText("pw123");
            click(screen, "注册");
            loginEndsAtTheGame(screen, "login ok: newplayer");

            GameSdkCore core = GameSdkCore.requireInstance();
            // Registering through the screen saves the account, marks the first login done
            // (crash_if_first "false") and sets currentAccount.
            assertEquals("newplayer", core.getSavedAccounts().get(0).get("name"));
            assertEquals("false", PrefsStore.get(host).getString("crash_if_first", "true"));
            assertEquals("newplayer", GameSdkCore.currentAccount);
            assertTrue(TrackingIO.calls.contains("register newplayer"));
            assertTrue(TalkingDataAppCpa.calls.contains("register newplayer"));
        } finally {
            StatsReporter.ryRegisterEnabled = StatsReporter.tdRegisterEnabled = false;
        }
    }

    @Test
    public void savedAccountIsOfferedAndLogsIn() throws Exception {
        GameSdkCore core = GameSdkCore.requireInstance();
        register("saved1", "pw1");
        register("saved2", "pw2");
        core.saveCredentials("saved1", "pw1");
        core.saveCredentials("saved2", "pw2");
        LoginActivity screen = openLogin();
        // saved2 was saved last, so it and its password fill the form.
        assertEquals("saved2", field(screen, "请输入账号").getText().toString());
        assertEquals("pw2", field(screen, "请输入密码").getText().toString());

        // The dropdown lists the saved accounts, and choosing one also fills in its password.
        click(screen, "▼");
        click(screen, "saved1");
        assertEquals("pw1", field(screen, "请输入密码").getText().toString());
        click(screen, "登录");
        loginEndsAtTheGame(screen, "login ok: saved1");
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        register("player3", "right");
        LoginActivity screen = openLogin();
        logIn(screen, "player3", "wrong");
        // The server's error text is shown as a toast; the screen stays open and the host still
        // shows "init ok".
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("init ok", result());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity screen = openLogin();
        field(screen, "请输入账号").setText("");
        click(screen, "登录");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        field(screen, "请输入账号").setText("nobody");
        field(screen, "请输入密码").setText("");
        click(screen, "登录");
        // The main looper is idled for about 300 ms so that any request that had been sent could
        // finish. A toast count of exactly 2 then shows that only the two local refusals appeared.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void backFromRegisterReturnsAndClosingCancelsTheLogin() throws Exception {
        LoginActivity screen = openLogin();
        click(screen, "注册账号");
        // Back from the registration form returns to the login form without finishing; the close
        // button then cancels the login.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertNotNull(text(screen.getWindow().getDecorView(), "登录"));
        click(screen, "×");
        assertTrue(screen.isFinishing());
        assertEquals("login cancelled", result());
    }

    @Test
    public void payShowsOrderAndPaywaysAndReachesThePayListener() throws Exception {
        register("payer", "pw");
        click(host, "Game: pay 6");
        // peek keeps the intent so that a second PayActivity can be built from it after the first
        // one closes.
        Intent intent = shadowOf(host).peekNextStartedActivity();
        PayActivity pay = started(host, PayActivity.class);
        View root = pay.getWindow().getDecorView();
        assertNotNull(text(root, "账号：payer"));
        assertNotNull(text(root, "金额：6元（60gold）"));
        assertNotNull(find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("订单号：order")));

        EditText amount = (EditText) find(root, v -> v instanceof EditText);
        // An amount of 0 is refused with the minimum-amount toast; with 6, choosing Alipay shows
        // an unpaid status line.
        amount.setText("0");
        click(pay, "WeChat Pay");
        assertEquals("最低充值1元", ShadowToast.getTextOfLatestToast());
        amount.setText("6");
        click(pay, "Alipay");
        assertNotNull(text(root, "Alipay：未支付"));

        click(pay, "×");
        assertTrue(pay.isFinishing());
        assertEquals("pay closed", result());

        // The same intent is used for a second screen: closing it reports "pay closed", while back
        // reports "pay cancelled".
        PayActivity again = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        again.onBackPressed();
        assertEquals("pay cancelled", result());
    }

    @Test
    public void paidOrderIsReportedAndClosesThePayScreen() throws Exception {
        register("buyer", "pw");
        // With setPaid(true) the payment succeeds at once. The order number is the label after its
        // 4-character prefix, so "订单号：order…" gives "order…".
        StatsReporter.ryPaymentEnabled = StatsReporter.tdPaymentEnabled = true;
        TrackingIO.calls.clear();
        TalkingDataAppCpa.calls.clear();
        BillingService.setPaid(true);
        try {
            click(host, "Game: pay 6");
            PayActivity pay = started(host, PayActivity.class);
            String order = ((TextView) find(pay.getWindow().getDecorView(), v -> v instanceof TextView
                    && ((TextView) v).getText().toString().startsWith("订单号："))).getText().toString().substring(4);
            click(pay, "Alipay");
            assertTrue(pay.isFinishing());
            assertEquals("pay closed", result());
            // The two trackers record the same payment in different formats. The server log's
            // coinCount of 60 matches the 60 gold shown for 6.
            assertTrue(TrackingIO.calls.contains("pay " + order + " Alipay CNY 6.0"));
            assertTrue(TalkingDataAppCpa.calls.contains("pay buyer " + order + " 6 CNY Alipay"));
            waitFor(() -> SdkRoutes.logs.stream().anyMatch(l -> "/api/logs/payment".equals(l.get("path"))
                    && "60".equals(l.get("coinCount")) && "s1".equals(l.get("serverId"))));
        } finally {
            BillingService.setPaid(false);
            StatsReporter.ryPaymentEnabled = StatsReporter.tdPaymentEnabled = false;
        }
    }

    @Test
    public void userCentreRegistrationLogsTheGameIntoTheNewAccount() throws Exception {
        loggedIn("oldplayer", "pw1");

        // The float window is expanded by its "SDK" button before the user centre entry can be
        // clicked.
        text(floatWindows().get(0), "SDK").performClick();
        text(floatWindows().get(0), "用户中心").performClick();
        PersonCenterActivity centre = started(host, PersonCenterActivity.class);
        click(centre, "手机注册");
        UserActivity panel = started(centre, UserActivity.class);
        field(panel, "请输入手机号").setText("13700137000");
        click(panel, "获取验证码");
        // The SMS code is read from the server's sentCodes once the request arrives, and after
        // registration the game is logged into the new phone account.
        waitFor(() -> SdkUserRoutes.sentCodes.containsKey("13700137000"));
        field(panel, "请输入短信验证码").setText(SdkUserRoutes.sentCodes.get("13700137000"));
        field(panel, "请输入6-20位密码").setText("pass123");
        click(panel, "注册");
        waitFor(() -> result().equals("login ok: 13700137000"));
    }

    @Test
    public void switchAccountOpensTheLoginScreenAndEndsAtTheSwitchListener() throws Exception {
        register("first", "pw1");
        register("second", "pw2");
        GameSdkCore.requireInstance().saveCredentials("first", "pw1");
        PrefsStore.get(host).putString("crash_if_first", "false");
        click(host, "Game: switch account");
        LoginActivity screen = started(host, LoginActivity.class);
        logIn(screen, "second", "pw2");
        loginEndsAtTheGame(screen, "switched to second");
    }

    /**
     * Every view added through the shadowed window manager is collected, keeping only those that
     * contain an "SDK" text.
     */
    private List<View> floatWindows() {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.stream().filter(w -> text(w, "SDK") != null).collect(Collectors.toList());
    }

    @Test
    public void floatWindowStaysOneAcrossLoginsCallsTheGameAndGoesAtLogout() throws Exception {
        loggedIn("floater", "pw");
        // The result is cleared because the second login reports the same "login ok: floater";
        // without this, loginEndsAtTheGame would see no change and wait forever.
        host.result.setText("");
        click(host, "Game: login");
        loginEndsAtTheGame(null, "login ok: floater");
        // A second login must not add a second float window.
        assertEquals(1, floatWindows().size());
        View floatView = floatWindows().get(0);

        text(floatView, "SDK").performClick();
        text(floatView, "用户中心").performClick();
        assertEquals(PersonCenterActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        text(floatView, "SDK").performClick();
        text(floatView, "充值").performClick();
        assertEquals("pay from the float window", result());
        text(floatView, "SDK").performClick();
        // The float menu has no switch-account entry. Logging out removes the window, clears the
        // user info and sets logout_autologin to "true", which blocks the next auto login.
        assertNull(text(floatView, "切换账号"));
        text(floatView, "注销").performClick();

        assertEquals("logged out", result());
        assertTrue(floatWindows().isEmpty());
        assertNull(GameSdkCore.requireInstance().getUserInfo());
        assertEquals("true", PrefsStore.get(host).getString("logout_autologin", "false"));
    }

    /** A client-only account's login, which ends at the client download screen. */
    private ProhibitionLoginLoadActivity clientDownload(String account) throws InterruptedException {
        register(account, "pw");
        SdkLoginRoutes.clientOnlyAccounts.add(account);
        LoginActivity screen = openLogin();
        logIn(screen, account, "pw");
        waitFor(screen::isFinishing);
        assertEquals("该账号请使用平台客户端登录", ShadowToast.getTextOfLatestToast());
        return started(screen, ProhibitionLoginLoadActivity.class);
    }

    @Test
    public void clientOnlyAccountGetsTheClientDownloadWhoseExitEndsTheGame() throws Exception {
        // An earlier run that was stopped left an empty progress file behind.
        File dir = new File(host.getApplicationInfo().dataDir, "gamesdk/xingyou");
        dir.mkdirs();
        // The empty progress file must be gone after the download, and the apk must be full size
        // and match the server byte for byte.
        assertTrue(new File(dir, "1.txt").createNewFile());
        ProhibitionLoginLoadActivity load = clientDownload("clientonly");
        View root = load.getWindow().getDecorView();
        // The exit button becomes visible only when the download reaches 100%.
        waitFor(() -> text(root, "退出游戏").isShown());
        assertNotNull(text(root, "100%"));

        Intent install = shadowOf(load).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        byte[] data = Files.readAllBytes(apk.toPath());
        assertEquals(SdkUserRoutes.APK_SIZE, data.length);
        // Each byte is compared with SdkUserRoutes.apkByte(i), so a gap or a shifted resumed range
        // fails at its first wrong offset.
        for (int i = 0; i < data.length; i++) {
            if (data[i] != SdkUserRoutes.apkByte(i)) {
                fail("byte " + i + " differs");
            }
        }
        assertFalse(new File(apk.getParent(), "1.txt").exists());

        click(load, "退出游戏");
        assertTrue(load.isFinishing());
        assertTrue(host.isFinishing());
        assertReleased();
    }

    @Test
    public void clientDownloadFromAServerThatIgnoresRangesIsNotOfferedForInstall() throws Exception {
        // With ranges off, the server sends the whole file. The download then ends in the
        // server-error toast, no install intent and a hidden exit button.
        SdkUserRoutes.ranges = false;
        try {
            ProhibitionLoginLoadActivity load = clientDownload("wholefile");
            waitFor(() -> "服务器异常，下载失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(load).getNextStartedActivity());
            assertFalse(text(load.getWindow().getDecorView(), "退出游戏").isShown());
        } finally {
            SdkUserRoutes.ranges = true;
        }
    }

    @Test
    public void loggedInUsersNoticeReachesTheStatusBarUntilTheGameEnds() throws Exception {
        loggedIn("noticed", "pw");
        // The service is built from the intent that the login started, and startCommand runs it as
        // the system would.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
                shadowOf(host.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Notice", shadowOf(shown).getContentTitle().toString());
        assertEquals("Welcome back.", shadowOf(shown).getContentText().toString());

        click(host, "Game: exit");
        // Requests from the exit click are finished before the quit button is pressed. Destroying
        // the stopped service must then clear the status bar notification.
        finishRequests("com.veldezo.shoumeng.sdk.net.");
        text(shown(ExitDialog.class).getWindow().getDecorView(), "退出游戏").performClick();
        assertEquals(NotificationService.class.getName(),
                shadowOf(host.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, shadowOf(manager).size());
    }
}
