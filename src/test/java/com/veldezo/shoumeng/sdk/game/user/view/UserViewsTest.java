/*
 * Exercises the SDK user centre panels end to end. Each test opens PersonCenterActivity, clicks an
 * entry by its label, builds the UserActivity the centre started, then fills EditTexts by position
 * and reads toasts. Before every test, setUp installs a logged-in UserInfo for ACCOUNT in
 * GameSdkCore, and tearDown destroys it, so each test starts from the same login. Sent codes and
 * stored results are read from the SdkUserRoutes maps. Local form checks are asserted right after
 * a click, while server answers are awaited with waitFor.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.click;
import static testsupport.Screens.find;
import static testsupport.Screens.text;
import static testsupport.Screens.toast;
import static testsupport.Screens.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.widget.button.CountdownButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkUserRoutes;
import stubserver.StubServer;

/** The user centre's panels (UserActivity type_tag 1..6) against the in-process stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserViewsTest {
    /**
     * The login account set in setUp, and the key the email, phone and password maps are checked
     * under; WebShareDownloadTest reuses it.
     */
    static final String ACCOUNT = "tester";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setLoginAccount(ACCOUNT);
        user.setSessionId("session-1");
        GameSdkCore.getInstance(app).setUserInfo(user);
    }

    @After
    public void tearDown() {
        try {
            // The catch covers tests that already released the instance themselves.
            GameSdkCore.requireInstance().destroy();
        } catch (IllegalArgumentException e) {
            // released by the test
        }
    }

    /** The "get code" button, whatever its countdown shows. */
    static void getCode(Activity activity) {
        // Matched by type rather than text, because the button's label changes while it counts
        // down; idling then runs the click's posted work.
        find(activity.getWindow().getDecorView(), v -> v instanceof CountdownButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The n-th EditText of the screen (0-based). */
    static void type(Activity activity, int index, String value) {
        // A one-element array, because a lambda cannot change a local. It counts EditTexts in the
        // order find visits them and matches when the count before incrementing equals index. For
        // index 1, the first EditText gives 0==1, false; the second gives 1==1, true.
        int[] seen = {0};
        EditText edit = (EditText) find(activity.getWindow().getDecorView(),
                v -> v instanceof EditText && seen[0]++ == index);
        edit.setText(value);
    }

    /** Opens the user centre and the panel behind one of its entries, as a user would. */
    private Activity openPanel(String entry) {
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        click(centre, entry);
        // The entry click must start UserActivity, and its intent carries the panel type the panel
        // is built from.
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserActivity.class, intent).setup().get();
    }

    @Test
    public void bindEmailSendsCodeVerifiesAndStoresTheEmail() throws Exception {
        Activity panel = openPanel("绑定邮箱");
        type(panel, 0, "tester@mail.example.com");
        getCode(panel);
        // A toast beginning with "验证码已发送" marks the code as sent; sentCodes is keyed by the
        // address.
        waitFor(() -> toast() != null && toast().startsWith("验证码已发送"));
        type(panel, 1, SdkUserRoutes.sentCodes.get("tester@mail.example.com"));
        click(panel, "绑定邮箱");
        waitFor(panel::isFinishing);
        assertEquals("tester@mail.example.com", SdkUserRoutes.emails.get(ACCOUNT));
    }

    @Test
    public void bindEmailRefusesBadAddressEmptyCodeAndWrongCode() throws Exception {
        Activity panel = openPanel("绑定邮箱");
        // An address without a dot is refused locally, so no code is ever requested for it.
        type(panel, 0, "tester@mailcom");
        getCode(panel);
        assertEquals("请输入正确的邮箱地址", toast());
        assertNull(SdkUserRoutes.sentCodes.get("tester@mailcom"));

        type(panel, 0, "other@mail.example.com");
        // A valid address with an empty code is refused before any request.
        click(panel, "绑定邮箱");
        assertEquals("请输入校验码", toast());

        // A wrong code is refused by the server, and the panel stays open.
        type(panel, 1, "000000x");
        click(panel, "绑定邮箱");
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(panel.isFinishing());
    }

    @Test
    public void bindPhoneBindsTheNumberAfterItsCode() throws Exception {
        Activity panel = openPanel("绑定手机");
        // Ten digits are refused locally; the eleven-digit number below is accepted.
        type(panel, 0, "1380013800");
        getCode(panel);
        assertEquals("请输入正确的手机号码", toast());

        type(panel, 0, "13800138000");
        getCode(panel);
        waitFor(() -> SdkUserRoutes.sentCodes.containsKey("13800138000"));
        type(panel, 1, SdkUserRoutes.sentCodes.get("13800138000"));
        click(panel, "绑定手机");
        waitFor(panel::isFinishing);
        assertEquals("13800138000", SdkUserRoutes.phones.get(ACCOUNT));
    }

    @Test
    public void modifyPasswordChecksTheFormThenTheOldPassword() throws Exception {
        SdkUserRoutes.passwords.put(ACCOUNT, "secret1");
        Activity panel = openPanel("修改密码");
        type(panel, 0, "wrong00");
        type(panel, 1, "newpass1");
        type(panel, 2, "newpass2");
        click(panel, "确认修改");
        // The mismatch of the two new passwords is caught locally, which is why it is asserted at
        // once; the wrong old password is only caught by the server, hence the waitFor.
        assertEquals("两次输入的新密码不一致", toast());

        type(panel, 2, "newpass1");
        click(panel, "确认修改");
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(panel.isFinishing());

        // With the right old password, the server stores the new one and the panel finishes.
        type(panel, 0, "secret1");
        click(panel, "确认修改");
        waitFor(panel::isFinishing);
        assertEquals("newpass1", SdkUserRoutes.passwords.get(ACCOUNT));
    }

    @Test
    public void phoneRegisterLogsTheNewAccountInAndShowsLoginSuccess() throws Exception {
        Activity panel = openPanel("手机注册");
        type(panel, 0, "13900139000");
        getCode(panel);
        waitFor(() -> SdkUserRoutes.sentCodes.containsKey("13900139000"));
        type(panel, 1, SdkUserRoutes.sentCodes.get("13900139000"));
        type(panel, 2, "pass123");
        click(panel, "注册");
        // Registering logs the new account in: GameSdkCore's user becomes the phone number, and
        // the panel shows a welcome line.
        waitFor(() -> text(panel.getWindow().getDecorView(), "欢迎您，13900139000") != null);
        assertEquals("13900139000", GameSdkCore.requireInstance().getUserInfo().getLoginAccount());
        assertEquals("pass123", SdkUserRoutes.passwords.get("13900139000"));

        // From the welcome view, the bind-email label starts another UserActivity with
        // TYPE_BIND_EMAIL and finishes this one.
        click(panel, "绑定邮箱");
        Intent next = shadowOf(panel).getNextStartedActivity();
        assertEquals(UserActivity.TYPE_BIND_EMAIL, next.getIntExtra(UserActivity.TYPE_EXTRA_KEY, 0));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void emailRegisterNeedsTheCodeAndRefusesATakenAddress() throws Exception {
        // A stored password marks the address as registered, so the code request for it is
        // refused.
        SdkUserRoutes.passwords.put("taken@mail.example.com", "whatever");
        Activity panel = openPanel("邮箱注册");
        type(panel, 0, "taken@mail.example.com");
        getCode(panel);
        waitFor(() -> "该账号已注册".equals(toast()));

        type(panel, 0, "new@mail.example.com");
        getCode(panel);
        waitFor(() -> SdkUserRoutes.sentCodes.containsKey("new@mail.example.com"));
        type(panel, 1, "999999x");
        type(panel, 2, "pass123");
        click(panel, "注册");
        waitFor(() -> "验证码错误".equals(toast()));

        type(panel, 1, SdkUserRoutes.sentCodes.get("new@mail.example.com"));
        click(panel, "注册");
        waitFor(() -> text(panel.getWindow().getDecorView(), "欢迎您，new@mail.example.com") != null);
    }

    @Test
    public void missingTypeClosesThePanelAndTheUserCentre() {
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // An intent without the type extra shows a toast and finishes both the panel and the
        // centre.
        Activity panel = Robolectric.buildActivity(UserActivity.class,
                new Intent(centre, UserActivity.class)).setup().get();
        assertEquals("参数错误", toast());
        assertTrue(panel.isFinishing());
        assertTrue(centre.isFinishing());
    }
}
