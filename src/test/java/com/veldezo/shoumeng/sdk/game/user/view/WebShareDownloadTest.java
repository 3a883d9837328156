/*
 * Tests the SDK's WebActivity and ShareActivity under Robolectric against StubServer. setUp keeps
 * the base address returned by StubServer.start, and the tests expect page addresses to arrive
 * with their scheme and host replaced by it while the path is kept. openWebView goes through
 * UrlHandler.openWebView and builds the activity from the intent the application started.
 * PostRecordingWebView replaces WebView.postUrl only in the test configured with it, so the posted
 * address and body can be read back.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.click;
import static testsupport.Screens.find;
import static testsupport.Screens.toast;
import static testsupport.Screens.waitFor;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.GridView;

import com.veldezo.shoumeng.sdk.app.stats.StatsReporter;
import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.util.UrlHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The SDK browser and the share screen against the in-process stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebShareDownloadTest {
    private Application app;
    private String server;

    @Before
    public void setUp() throws Exception {
        // The base address every expected URL below is built from.
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setLoginAccount(UserViewsTest.ACCOUNT);
        user.setSessionId("session-1");
        GameSdkCore.getInstance(app).setUserInfo(user);
    }

    @After
    public void tearDown() {
        try {
            GameSdkCore.requireInstance().destroy();
        } catch (IllegalArgumentException e) {
            // released by the test
        }
    }

    private WebActivity openWebView(String title, String url, String postData) {
        // The activity is started from the application context, so its intent is read from the
        // application's shadow rather than an activity's.
        UrlHandler.openWebView(app, title, url, postData);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void webPageLoadsTakesItsTitleRefreshesAndGoesBack() {
        WebActivity web = openWebView("Notice", "https://www.sdkserver.example/phone/rule.html", null);
        ShadowWebView page = shadowOf(web.webView);
        // The host of the given address is replaced by the server's, and the path
        // "/phone/rule.html" is kept.
        assertEquals(server + "/phone/rule.html", page.getLastLoadedUrl());
        assertEquals("Notice", web.layout.getTitleView().getText().toString());

        web.refreshLayout.setRefreshing(true);
        // onRefresh reloads the page once; the spinner stays on until onPageFinished turns it off.
        web.onRefresh();
        assertEquals(1, page.getReloadInvocations());
        page.getWebViewClient().onPageFinished(web.webView, server + "/phone/rule.html");
        assertFalse(web.refreshLayout.isRefreshing());
        // The loaded page's title replaces the one the caller gave.
        assertEquals(web.webView.getTitle(), web.layout.getTitleView().getText().toString());

        // Web links stay in the page; other schemes go to the system.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, server + "/phone/fuli_s.html"));
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "tel:10086"));
        // The non-web scheme is handed to the system as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());

        // Back goes back in page history while it can, and closes the screen only when it cannot.
        page.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        page.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static so the test can read them after the activity has posted; they keep their last
         * values between tests.
         */
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            // The body is decoded as UTF-8 so it can be compared as a string.
            data = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void postDataIsPostedToThePage() {
        // With post data the page is posted instead of loaded, so no loaded URL is recorded, and
        // the host is again replaced by the server's.
        WebActivity web = openWebView("Pay", "https://pay.example/api/pay", "order=7&amount=100");
        assertEquals(server + "/api/pay", PostRecordingWebView.url);
        assertEquals("order=7&amount=100", PostRecordingWebView.data);
        assertEquals(null, shadowOf(web.webView).getLastLoadedUrl());
    }

    private static ResolveInfo shareTarget(String packageName) {
        // Fills the fields the share grid reads: package, activity name, application package and
        // label.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        return info;
    }

    @Test
    public void shareLoadsTheRewardPageListsTargetsSendsTheFetchedLinkCopiesItAndOpensTheRules() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Two targets for a text/plain ACTION_SEND give the grid its two entries.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, shareTarget("com.tencent.mm"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, shareTarget("com.other.app"));
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        click(centre, "分享有礼");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();

        WebView page = (WebView) find(share.shareView, v -> v instanceof WebView);
        assertEquals(server + "/phone/fuli_s.html", shadowOf(page).getLastLoadedUrl());
        GridView grid = share.shareView.getGridView();
        assertEquals(2, grid.getAdapter().getCount());
        // The share link is fetched asynchronously, so the test waits for it before building the
        // expected text, content + " \n" + url.
        waitFor(() -> StatsReporter.requireInstance().getShareUrl() != null);
        String url = StatsReporter.requireInstance().getShareUrl();
        String text = StatsReporter.requireInstance().getShareContent() + " \n" + url;

        // Position 0 sends ACTION_SEND with the text to the first target's package.
        grid.performItemClick(null, 0, 0);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Position 1 copies the same text to the clipboard and shows "复制完成：" followed by it,
        // rather than sending.
        grid.performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制完成：" + text, toast());

        // The rules link opens WebActivity with a URL extra ending in the rule page.
        share.shareView.ruleView.performClick();
        Intent rules = shadowOf(share).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("URL").endsWith("/phone/rule.html"));
    }
}
