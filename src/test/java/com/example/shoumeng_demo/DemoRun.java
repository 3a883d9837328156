/*
 * Drives the example host app through the SDK in one Robolectric run. Setup seeds preferences, a
 * permission, a bound payment service and the StubServer data, then starts MainActivity with the
 * pay extra. Each button press is followed by an idle loop that builds every activity the press
 * started. After the loop, the texts of those screens, the host's result and any showing dialog
 * are printed.
 */
package com.example.shoumeng_demo;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.find;
import static testsupport.Screens.text;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.gardatec.android.service.TenpayService;
import com.veldezo.shoumeng.sdk.util.PrefsStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.CashierRoutes;
import stubserver.PaymentRoutes;
import stubserver.StubServer;

/**
 * The start: runs the example host under Robolectric against the stand-in server, presses the
 * buttons named in the system property {@code demo} (comma-separated, in order) and prints the
 * texts each screen it opens shows, and those of the latest dialog. The SDK's init runs only on a device that
 * stored a {@code device_id} before (property {@code device_id}, default "demo-device"). The
 * plug-in is called with the parameters in {@code pay} (query-string form); the stand-in holds a
 * demo user 10001 (password secret1, merchant key demo-skey, mobile 13812345678; is_cftreguser from
 * {@code pay_reg}, default "1", a certificate user with {@code pay_cert=true}) with an order demo-token, and the demo
 * merchant 1900 (key demo-merchant-key) whose shared login is signed with MD5(bargainor_id + timestamp + key). Not a test: surefire runs it only when asked with {@code -Dtest=DemoRun}.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    @Test
    public void run() throws Exception {
        System.out.println("stand-in server at " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // Written before the host activity is built, so the first button press already finds it.
        PrefsStore.get(app).putString("device_id", System.getProperty("device_id", "demo-device"));
        // Lets the SDK read phone state, such as the IMEI that ChannelInfoFactory asks for,
        // without a SecurityException.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not run real services on bind; this makes a bind to that component
        // receive the binder of a service set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TenpayService.class),
                Robolectric.setupService(TenpayService.class).onBind(null));
        PaymentRoutes.addUser("10001", "secret1", System.getProperty("pay_reg", "1"), Boolean.getBoolean("pay_cert"), "13812345678");
        PaymentRoutes.TOKENS.put("demo-skey", "10001");
        PaymentRoutes.MERCHANTS.put("1900", "demo-merchant-key");
        CashierRoutes.addOrder("demo-token", "10001", "secret1", "Demo order", 600);
        Intent start = new Intent(app, MainActivity.class)
                .putExtra("pay", System.getProperty("pay", "bargainor_id=1900&sp_login_skey=demo-skey&token_id=demo-token"));
        // setup runs the activity through create, start and resume, so its buttons exist before
        // the loop looks them up.
        MainActivity host = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        for (String label : System.getProperty("demo", "Game: init,Game: login").split(",")) {
            View button = text(host.getWindow().getDecorView(), label.trim());
            // A missing label is reported and the rest of the list still runs.
            if (button == null) {
                System.out.println("> no button \"" + label + "\"");
                continue;
            }
            button.performClick();
            System.out.println("> " + label.trim());
            List<Activity> opened = new ArrayList<>();
            // The 100 rounds advance the main looper by 10 seconds in all, and the short real
            // sleeps give background threads such as network calls time to post back.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // Robolectric records started activities without launching them; each round takes
                // at most one intent, and an intent whose component is null, such as an implicit
                // browser intent, is dropped.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    System.out.println("  opened: " + next.getComponent().getClassName() + " " + next.getExtras());
                    // Built by hand from its own intent so that its screen can be read below.
                    opened.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
                }
            }
            for (Activity screen : opened) {
                // Read after all rounds, so each screen shows its final texts, and a screen that
                // called finish is marked.
                System.out.println("  screen " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished):" : ":")
                        + texts(screen.getWindow().getDecorView()));
            }
            System.out.println("  result: " + host.result.getText());
            // This is the last dialog created in the whole run, possibly by an earlier press, so
            // it is printed only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:" + texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    /** The texts of the shown text views under root, each in brackets. */
    private static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        find(root, v -> {
            // isShown skips views that are hidden themselves or through a parent; empty texts are
            // left out.
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                texts.append(" [").append(((TextView) v).getText()).append(']');
            }
            return false;
        });
        return texts.toString();
    }
}
