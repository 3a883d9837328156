/*
 * Drives the game SDK through the example host's buttons, clicked by label, against a StubServer
 * started for each test, and reads the host's result text to see which game listener the SDK
 * reached. Replies come back off the main thread, so every check that depends on the server polls
 * with waitFor. GameSdkCore is a single instance reached through requireInstance, so every test
 * starts with init and tearDown destroys it. Tests that change the server's static tables (games,
 * thirdConfigs, latestVersions) put them back in finally blocks because the next test sees the
 * same tables. SdkLoginTest reuses assertReleased and register.
 */
package com.example.shoumeng_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.click;
import static testsupport.Screens.find;
import static testsupport.Screens.finishRequests;
import static testsupport.Screens.shown;
import static testsupport.Screens.text;
import static testsupport.Screens.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.reyun.sdk.TrackingIO;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.activity.LoginActivity;
import com.veldezo.shoumeng.sdk.game.callback.RegisterCallback;
import com.veldezo.shoumeng.sdk.game.dialog.AdDialog;
import com.veldezo.shoumeng.sdk.game.dialog.ExitDialog;
import com.veldezo.shoumeng.sdk.game.dialog.InfoDialog;
import com.veldezo.shoumeng.sdk.game.dialog.PaymentPasswordDialog;
import com.veldezo.shoumeng.sdk.game.dialog.RealNameDialog;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.game.user.view.ProhibitionLoginLoadActivity;
import com.veldezo.shoumeng.sdk.service.NotificationService;
import com.veldezo.shoumeng.sdk.util.PacketConfig;
import com.veldezo.shoumeng.sdk.util.PrefsStore;
import com.veldezo.shoumeng.sdk.widget.input.IdNumberEditText;
import com.veldezo.shoumeng.sdk.widget.input.NameEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.shoumeng.sdk.util.Hash;
import stubserver.SdkLoginRoutes;
import stubserver.SdkRoutes;
import stubserver.StubServer;

/** The game SDK's jobs driven from the example host against the in-process stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    /**
     * Built fresh for each test; its result TextView is where the SDK's login, pay and init
     * listeners report.
     */
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Requests still running in the SDK's net package are finished first so a late reply
        // cannot reach the next test; destroy then goes through requireInstance, which throws
        // IllegalArgumentException when a test (such as an exit) already released the SDK.
        finishRequests("com.veldezo.shoumeng.sdk.net.");
        try {
            GameSdkCore.requireInstance().destroy();
        } catch (IllegalArgumentException e) {
            // already released by the test
        }
    }

    private String result() {
        return host.result.getText().toString();
    }

    /**
     * Init needs a stored device_id, since without one it reports "init failed: -1". Waiting for
     * any "init" prefix and then asserting "init ok" lets a failure show the actual message
     * instead of timing out.
     */
    private void init() throws InterruptedException {
        PrefsStore.get(host).putString("device_id", "device-test");
        click(host, "Game: init");
        waitFor(() -> result().startsWith("init"));
        assertEquals("init ok", result());
    }

    /**
     * The sign is the MD5 of the lower-cased account, the fixed timestamp and a key, and
     * verifyLogin accepts only the key the SDK expects. For example "Signed" with demo_login_key
     * reports "login ok: Signed", and with wrong_key reports "login failed". Only the hash uses
     * the lower-cased name, so the reported account keeps its case.
     */
    private static UserInfo signedUser(String account, String key) {
        UserInfo user = new UserInfo();
        user.setResult(1);
        user.setLoginAccount(account);
        user.setTimeStamp("1700000000");
        user.setSign(Hash.MD5(account.toLowerCase() + "1700000000" + key));
        return user;
    }

    /** The game ended: the SDK was released. */
    static void assertReleased() {
        // requireInstance throws IllegalArgumentException once the SDK is destroyed, so reaching
        // fail means it is still alive.
        try {
            GameSdkCore.requireInstance();
            fail("the SDK should be released");
        } catch (IllegalArgumentException expected) {
            // destroyed
        }
    }

    /** Registers an account at the stand-in, as the login screen's registration does. */
    static void register(String account, String password) throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag that the lambda passed to
        // waitFor can read; the wait ends only on success.
        final boolean[] done = {false};
        GameSdkCore.requireInstance().registerAccount(account, password, new RegisterCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                done[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                fail(errorMessage);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Registers an account and stores it as the last login, as a finished first login does. */
    private void savedLogin(String account, String password) throws InterruptedException {
        // The account is registered first so the stored credentials are accepted by the server.
        // Setting crash_if_first to "false" marks the first login as done, which auto login
        // requires (the seven-day test shows that "true" opens LoginActivity instead).
        register(account, password);
        GameSdkCore.requireInstance().saveCredentials(account, password);
        PrefsStore.get(host).putString("crash_if_first", "false");
    }

    /** Closes the notice once it shows; the login then ends at the game's listener. */
    private void closeNotice() throws InterruptedException {
        // The notice's button is found as the first view in its window that has a click listener.
        waitFor(() -> shown(InfoDialog.class) != null);
        find(shown(InfoDialog.class).getWindow().getDecorView(), View::hasOnClickListeners).performClick();
    }

    // --- jobs ---

    @Test
    public void initActivatesWithTheStoredDeviceId() throws Exception {
        init();
        GameSdkCore core = GameSdkCore.requireInstance();
        assertTrue(core.isInitialized());
        assertEquals("device-test", core.getDeviceId());
        assertEquals(1, core.getGameId());
        assertTrue(core.getSmsRegisterUrl().endsWith(SdkRoutes.SMS_REGISTER_PATH));
    }

    /**
     * Two refusals in turn: first with no device_id stored, then with game 1 removed from
     * SdkRoutes.games so that activate answers "unknown game" and the core stays uninitialised.
     */
    @Test
    public void initFailsWithoutDeviceIdAndWhenActivateIsRefused() throws Exception {
        click(host, "Game: init");
        waitFor(() -> result().startsWith("init"));
        assertTrue(result(), result().startsWith("init failed: -1"));

        String name = SdkRoutes.games.remove(1);
        try {
            PrefsStore.get(host).putString("device_id", "device-test");
            click(host, "Game: init");
            waitFor(() -> result().contains("unknown game"));
            assertFalse(GameSdkCore.requireInstance().isInitialized());
        } finally {
            SdkRoutes.games.put(1, name);
        }
    }

    @Test
    public void autoLoginShowsLoadingNoticeAndAdThenReportsLogin() throws Exception {
        // Both configs set login_flag '1', but only reyun has status '1'. The expected outcome is
        // that both get init while only reyun gets the login call, so status decides whether the
        // login is reported, not whether init runs.
        JSONArray config = new JSONArray()
                .put(new JSONObject("{platform_name:reyun,status:'1',login_flag:'1',params:[{key:RY_APP_ID,value:ry1},{key:RY_CHANNEL_ID,value:c1}]}"))
                .put(new JSONObject("{platform_name:TD,status:'0',login_flag:'1',params:[{key:TD_APP_ID,value:td1},{key:TD_CHANNEL_ID,value:c2}]}"));
        SdkRoutes.thirdConfigs.put("1", config);
        TrackingIO.calls.clear();
        TalkingDataAppCpa.calls.clear();
        try {
            init();
            savedLogin("autouser", "secret1");
            click(host, "Game: login");
            // The auto-login loading dialog, which names the account, shows before the notice
            // does.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "autouser，正在登录...") != null);
            closeNotice();
            waitFor(() -> result().startsWith("login"));
            assertEquals("login ok: autouser", result());
            waitFor(() -> shown(AdDialog.class) != null);
            // Clicking the ad's view with id 2 starts WebActivity with the URL extra checked
            // below.
            shown(AdDialog.class).getWindow().getDecorView().findViewById(2).performClick();
            Intent page = shadowOf(host.getApplication()).getNextStartedActivity();
            assertEquals("com.veldezo.shoumeng.sdk.game.user.view.WebActivity", page.getComponent().getClassName());
            assertEquals("http://sdk-portal.example/phone/index.html", page.getStringExtra("URL"));
            // Closed, the ad is let go: the next one is built from its own arguments.
            AdDialog ad = shown(AdDialog.class);
            // The close control is another clickable ImageView, told apart from the id-2 view.
            find(ad.getWindow().getDecorView(),
                    v -> v instanceof ImageView && v.getId() != 2 && v.hasOnClickListeners()).performClick();
            assertFalse(ad.isShowing());
            // Once closed, the ad is not returned again: create builds a new instance, and a
            // dialog built with the plain constructor still shows.
            assertNotSame(ad, AdDialog.create(host, 5, 1, "", null, "next"));
            AdDialog plain = new AdDialog(host);
            plain.show();
            assertTrue(plain.isShowing());

            // Login also starts NotificationService and passes the account in login_account; the
            // login log reaching the server is awaited after that.
            Intent service = shadowOf(host.getApplication()).getNextStartedService();
            assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
            assertEquals("autouser", service.getStringExtra("login_account"));
            waitFor(() -> SdkRoutes.logs.stream().anyMatch(l -> "/api/logs/login".equals(l.get("path"))
                    && "autouser".equals(l.get("loginAccount"))));
            assertTrue(TrackingIO.calls.contains("init ry1 c1"));
            assertTrue(TrackingIO.calls.contains("login autouser"));
            assertTrue(TalkingDataAppCpa.calls.contains("init td1 c2"));
            assertFalse(TalkingDataAppCpa.calls.contains("login autouser"));
        } finally {
            SdkRoutes.thirdConfigs.remove("1");
        }
    }

    @Test
    public void roleAndCoinReportsReachTheLogs() throws Exception {
        init();
        // currentAccount is set directly instead of logging in, because the reports only need an
        // account name; "Hero" is the role name the host's buttons send.
        GameSdkCore.currentAccount = "reporter";
        SdkRoutes.logs.clear();
        click(host, "Game: create role");
        click(host, "Game: coins +100");
        click(host, "Game: role level 2");
        // The three clicks send their reports asynchronously, so each path is awaited separately;
        // the lambda captures the loop's path, which is effectively final in each iteration.
        for (String path : new String[]{"/api/logs/create_role", "/api/logs/add_game_coin", "/api/logs/del_game_coin"}) {
            waitFor(() -> SdkRoutes.logs.stream().anyMatch(l -> path.equals(l.get("path"))
                    && "reporter".equals(l.get("loginAccount")) && "Hero".equals(l.get("roleName"))));
        }
        // The coin report carries coinCount "100" together with dataType "2".
        assertTrue(SdkRoutes.logs.stream().anyMatch(l -> "100".equals(l.get("coinCount")) && "2".equals(l.get("dataType"))));
    }

    @Test
    public void exitDialogShowsTheServerImageAndQuitsThroughTheHost() throws Exception {
        init();
        // Pressed without running the looper, so the server's image cannot land before the placeholder is read.
        text(host.getWindow().getDecorView(), "Game: exit").performClick();
        ExitDialog exit = shown(ExitDialog.class);
        assertNotNull(exit);
        ImageView image = exit.getNoticeImageView();
        Object placeholder = image.getDrawable();
        // The placeholder captured above is compared by identity, so the wait ends when the
        // server's image replaces it.
        waitFor(() -> image.getDrawable() != placeholder);

        // Pressing the dialog's quit button must close it, finish the host, stop
        // NotificationService and release the SDK.
        text(exit.getWindow().getDecorView(), "退出游戏").performClick();
        assertFalse(exit.isShowing());
        assertTrue(host.isFinishing());
        assertEquals(NotificationService.class.getName(),
                shadowOf(host.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertReleased();
    }

    @Test
    public void updatePromptOpensTheGameDownload() throws Exception {
        // A latest version of "2.0" for game 1 makes init show an update prompt, which is a
        // PaymentPasswordDialog; its update button opens the server's download URL for game_id=1.
        SdkRoutes.latestVersions.put(1, "2.0");
        try {
            init();
            waitFor(() -> shown(PaymentPasswordDialog.class) != null);
            text(shown(PaymentPasswordDialog.class).getWindow().getDecorView(), "立即更新").performClick();
            Intent download = shadowOf(host.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertTrue(download.getDataString().endsWith("/api/sdk/download?game_id=1"));
        } finally {
            SdkRoutes.latestVersions.remove(1);
        }
    }

    // --- rules ---

    @Test
    public void loginSucceedsOnlyWithTheRightSignature() throws Exception {
        init();
        GameSdkCore core = GameSdkCore.requireInstance();
        // With no saved login, the login button opens LoginActivity; verifyLogin is then called
        // directly with hand-signed results.
        click(host, "Game: login");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        core.verifyLogin(signedUser("Signed", "wrong_key"));
        assertEquals("login failed", result());
        core.verifyLogin(signedUser("Signed", "demo_login_key"));
        assertEquals("login ok: Signed", result());
    }

    @Test
    public void packetIdFollowsTheSavedAndManifestIds() {
        // The shadowed package's mutable metaData is edited in place so that every case can change
        // the manifest ids before init reads them.
        Bundle meta = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
                .applicationInfo.metaData;
        String[][] cases = { // saved game, saved packet, manifest game, manifest packet, packet used
                {"2", "2001", "2", "2002", "2002"},   // same game, new packet: the manifest's
                {"2", "2001", "2", "20000", "2001"},  // same game, zero packet: the saved one
                {"2", "2001", "2", "2900", "2001"},   // same game, strong-update packet: the saved one
                {"2", "2001", "3", "30000", "30001"}, // new game, zero packet: its prefix spliced into the saved id
        };
        // The cases run in order on the same SDK, and each one overwrites both saved ids before
        // clicking init. Column four is the packet id expected, and init must also save the
        // manifest's game id.
        for (String[] c : cases) {
            PacketConfig.saveGameId(host, c[0]);
            PacketConfig.savePacketId(host, c[1]);
            meta.putInt("SHOUMENG_GAME_ID", Integer.parseInt(c[2]));
            meta.putInt("SHOUMENG_PACKET_ID", Integer.parseInt(c[3]));
            click(host, "Game: init");
            assertEquals(String.join(",", c), Integer.parseInt(c[4]), GameSdkCore.requireInstance().getPacketId());
            assertEquals(c[2], PacketConfig.getSavedGameId(host));
        }
    }

    @Test
    public void autoLoginOnlyAfterAFirstLoginWithinSevenDaysAndNotAfterLogout() throws Exception {
        init();
        GameSdkCore core = GameSdkCore.requireInstance();
        core.saveCredentials("weekly", "secret3");
        // It uses the same pattern as the stored login time. Each case breaks one condition of
        // auto login (first login not done, logged out, or last login eight days ago), and every
        // case must open LoginActivity.
        String eightDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        String[][] cases = {
                {"true", "false", ""},
                {"false", "true", ""},
                {"false", "false", eightDaysAgo},
        };
        for (String[] c : cases) {
            PrefsStore prefs = PrefsStore.get(host);
            prefs.putString("crash_if_first", c[0]);
            prefs.putString("logout_autologin", c[1]);
            prefs.putString("save_old_login_time", c[2]);
            click(host, "Game: login");
            // getNextStartedActivity consumes the intent, so each iteration checks only the
            // activity its own click started.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertNotNull(String.join(",", c), started);
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void autoLoginOfAClientOnlyAccountOpensTheClientDownload() throws Exception {
        init();
        savedLogin("autoclient", "secret4");
        // The account is marked client-only only after its credentials are saved, so the auto
        // login itself ends at ProhibitionLoginLoadActivity.
        SdkLoginRoutes.clientOnlyAccounts.add("autoclient");
        click(host, "Game: login");
        // peek leaves the intent in place for getNextStartedActivity to consume and check.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(ProhibitionLoginLoadActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void realNameCheckAfterLoginSubmitsOnlyAValidIdNumber() throws Exception {
        init();
        GameSdkCore core = GameSdkCore.requireInstance();
        // The account is saved and then verified with a correct signature, so the real-name dialog
        // appears after a successful login.
        core.saveLoginAccount("realname");
        click(host, "Game: login");
        core.verifyLogin(signedUser("realname", "demo_login_key"));
        waitFor(() -> shown(RealNameDialog.class) != null);
        RealNameDialog dialog = shown(RealNameDialog.class);
        View root = dialog.getWindow().getDecorView();
        ((EditText) find(root, v -> v instanceof NameEditText)).setText("张三");
        EditText id = (EditText) find(root, v -> v instanceof IdNumberEditText);

        // The two ID numbers differ only in the last character. The first is refused with a toast
        // straight away, with no wait, so the check runs in the dialog before any request. The
        // second is sent and stored by the server under the account.
        id.setText("110105194912310021");
        text(root, "现在验证").performClick();
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        id.setText("11010519491231002X");
        text(root, "现在验证").performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Verified", ShadowToast.getTextOfLatestToast());
        assertEquals("11010519491231002X", SdkRoutes.verifiedIds.get("realname"));
    }
}
