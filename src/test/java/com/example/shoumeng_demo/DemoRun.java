package com.example.shoumeng_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.veldezo.shoumeng.sdk.util.PrefsStore;

import stubserver.StubServer;

/**
 * The start: runs the example host under Robolectric against the stand-in server, presses the
 * buttons named in the system property {@code demo} (comma-separated, in order) and prints what
 * each press shows. The SDK's init runs only on a device that stored a {@code device_id} before
 * (property {@code device_id}, default "demo-device"). Not a test: surefire runs it only when asked with {@code -Dtest=DemoRun}.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    @Test
    public void run() throws Exception {
        System.out.println("stand-in server at " + StubServer.start());
        PrefsStore.get(RuntimeEnvironment.getApplication()).putString("device_id", System.getProperty("device_id", "demo-device"));
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String label : System.getProperty("demo", "Game: init,Game: login").split(",")) {
            View button = find(host.getWindow().getDecorView(), label.trim());
            if (button == null) {
                System.out.println("> no button \"" + label + "\"");
                continue;
            }
            button.performClick();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("> " + label.trim());
            System.out.println("  result: " + host.result.getText());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                System.out.println("  opened: " + next.getComponent() + " " + next.getExtras());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                StringBuilder texts = new StringBuilder();
                collect(dialog.getWindow().getDecorView(), texts);
                System.out.println("  dialog:" + texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
