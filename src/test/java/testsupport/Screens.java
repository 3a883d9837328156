/*
 * Gives Robolectric screen tests shared helpers: a depth-first search of a view tree by predicate,
 * clicks chosen by visible text, and loops that run the main looper until a condition holds.
 * Because Robolectric runs main-thread work only when the looper is idled, click, waitFor, settle,
 * finishRequests and toast idle it, so what a click or a background reply posted has run before
 * the test checks. Dialogs and toasts are read from Robolectric's shadow records.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What the screen tests share: views found by their text, waits on the main looper, the dialogs and toasts shown. */
public final class Screens {
    private Screens() {
    }

    /** The first view under root, depth first, that passes the test. */
    public static View find(View root, Predicate<View> test) {
        // The root is tested before its children, so a matching root is returned without searching
        // below it.
        if (test.test(root)) {
            return root;
        }
        // The loop condition checks the type, so a plain view ends here. Each child's whole
        // subtree is searched before the next child, and the first hit is passed straight up.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text view (buttons included) under root that shows this text. */
    public static View text(View root, String text) {
        // getText() may be a styled CharSequence, so it is turned into a String before the exact,
        // case-sensitive comparison.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Clicks the button, else the text view, that shows this text on the activity's screen, and runs what the click posted. */
    public static void click(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Buttons are searched first, so a label that also appears as plain text elsewhere clicks
        // the button.
        View button = find(root, v -> v instanceof Button && text.equals(((Button) v).getText().toString()));
        (button != null ? button : text(root, text)).performClick();
        // Runs the handlers the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the ten seconds: 500 × 20 ms = 10 s, plus the time
        // spent idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets background threads move on; idle() runs only tasks already due
            // on the looper's clock.
            Thread.sleep(20);
        }
        // Adding the last toast shows in the failure what the app last reported.
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the condition holds or about three seconds went by, for replies of background threads. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Unlike waitFor, running out of 300 × 10 ms ≈ 3 s does not fail. The condition is checked
        // before each round, so one that is already true skips the loop.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This last idle runs what the reply posted in the round that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, delayed tasks included (200 ms of its clock a round), until the condition holds. */
    public static void settle(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            // idleFor moves the looper's clock on, so postDelayed tasks come due; ten rounds cover
            // 2 s of delays. No failure is raised when the rounds run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(15);
        }
    }

    /** Lets the requests still running in classes named so deliver their replies here, not into the next test. */
    public static void finishRequests(String classPrefix) throws InterruptedException {
        // Scans every live thread's stack for a frame whose class name starts with the prefix. The
        // wait ends once no thread is in such code, and it fails at the waitFor limit.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(classPrefix))));
        // Runs replies those threads posted after the last check's idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog of this type that still shows, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // The isShowing check skips dismissed dialogs that are still in the shadow list.
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** The latest toast's text, once what was posted ran. */
    public static String toast() {
        // Runs queued main-thread tasks first, so a toast posted by a handler has been shown
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
