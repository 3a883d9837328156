/*
 * Demo activity that drives two things from buttons: a payment service bound in the same app and a
 * game SDK. The payment buttons parse the launching intent's "pay" extra into a map, bind
 * TenpayService, run PayBinder.call on a worker thread, show the returned JSON and then unbind.
 * The game buttons call ShouMengSDKManager to initialise the SDK, and then
 * GameSdkCore.requireInstance() for login, account switch, payment, the three role reports and the
 * exit dialog. Every outcome from either side is written into the one text view at the top.
 */
package com.example.shoumeng_demo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.service.TenpayService;
import com.veldezo.entity.SDKInitInfo;
import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.InitListener;
import com.veldezo.shoumeng.sdk.game.LoginListener;
import com.veldezo.shoumeng.sdk.game.PayListener;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.game.SwitchAccountListener;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The example host: a game that uses the game SDK and a calling app of the payment plug-in.
 * Each button runs one job; {@link #result} shows what came back.
 */
public class MainActivity extends Activity {
    /**
     * The single output line; each new result replaces the previous text rather than adding to it.
     */
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The text view is added before any button, so results appear above them.
        result = new TextView(this);
        layout.addView(result);
        addPaymentButtons(layout);
        addGameButtons(layout);
        setContentView(layout);
    }

    // --- payment plug-in: the calling app ---
    /** Calls the plug-in with the parameters given in the extra "pay" (query-string form) and shows its JSON result. */
    private void addPaymentButtons(LinearLayout layout) {
        // Both buttons send the same parsed parameters; only the shareLogin flag passed to
        // PayBinder.call differs.
        addButton(layout, "Pay: call plug-in", () -> callPlugin(false));
        addButton(layout, "Pay: shared login", () -> callPlugin(true));
    }

    private void callPlugin(boolean shareLogin) {
        Map<String, String> params = new HashMap<>();
        String given = getIntent().getStringExtra("pay");
        // A missing extra gives an empty map. Each pair splits at its first '=', so "a=1&b=x=y&c"
        // yields a→"1", b→"x=y" and c→"". Values are not URL-decoded, and a repeated key keeps its
        // last value.
        for (String pair : given == null ? new String[0] : given.split("&")) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        // Each press binds anew with BIND_AUTO_CREATE, so the service is created if needed, and
        // the binding lasts until the answer is shown.
        bindService(new Intent(this, TenpayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Captured because inside the lambdas below "this" would mean the activity, while
                // unbindService needs this connection object.
                ServiceConnection connection = this;
                // onServiceConnected arrives on the main thread, so the call, which may be
                // interrupted, runs on its own thread instead.
                new Thread(() -> {
                    String json;
                    try {
                        // The cast requires the binder to be a TenpayService.PayBinder, which
                        // means the service returns that class and is bound within the same
                        // process.
                        json = ((TenpayService.PayBinder) service).call(params, shareLogin);
                    } catch (InterruptedException e) {
                        // An interruption is shown as the exception's text in place of JSON.
                        json = String.valueOf(e);
                    }
                    String shown = "plug-in: " + json;
                    // The text update and the unbinding both go back to the main thread, so the
                    // binding ends only after the answer is shown.
                    runOnUiThread(() -> {
                        result.setText(shown);
                        unbindService(connection);
                    });
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }

    // --- game SDK: the game ---
    private void addGameButtons(LinearLayout layout) {
        // Used by the login button. The float-payment listener, the logout listener and the
        // reporter are set up only after a successful login, so none of them is registered before
        // that.
        final LoginListener loginListener = new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                result.setText("login ok: " + userInfo.getLoginAccount());
                GameSdkCore core = GameSdkCore.requireInstance();
                core.setFloatPaymentListener(() -> result.setText("pay from the float window"));
                core.setLogoutListener(() -> result.setText("logged out"));
                core.startReporter(MainActivity.this);
            }

            @Override
            public void onLoginCancelled() {
                result.setText("login cancelled");
            }

            @Override
            public void onLoginFailed() {
                result.setText("login failed");
            }
        };
        // Initialises the SDK with this activity as context; every other game button reaches the
        // core only through GameSdkCore.requireInstance().
        addButton(layout, "Game: init", () -> ShouMengSDKManager.getInstance(this).init(this, false, new InitListener() {
            @Override
            public void onInitSuccess() {
                result.setText("init ok");
            }

            @Override
            public void onInitFailed(int code, String message) {
                result.setText("init failed: " + code + " " + message);
            }
        }));
        addButton(layout, "Game: login", () -> GameSdkCore.requireInstance().login(this, loginListener));
        addButton(layout, "Game: switch account", () -> GameSdkCore.requireInstance().switchAccount(this, new SwitchAccountListener() {
            @Override
            public void onSwitchAccountSuccess(UserInfo userInfo) {
                result.setText("switched to " + userInfo.getLoginAccount());
            }

            @Override
            public void onSwitchAccountCancelled() {
                result.setText("switch cancelled");
            }
        }));
        // The order id is "order" followed by the current millis, so each press sends a new id.
        addButton(layout, "Game: pay 6", () -> GameSdkCore.requireInstance().pay(this, "s1", "order" + System.currentTimeMillis(),
                6, 10, "gold", true, new PayListener() {
                    @Override
                    public void onPayClosed() {
                        result.setText("pay closed");
                    }

                    @Override
                    public void onPayCancelled() {
                        result.setText("pay cancelled");
                    }
                }));
        // Each report takes its time from the core's getCurrentTime, not from the device clock.
        addButton(layout, "Game: create role", () -> GameSdkCore.requireInstance().reportCreateRole(
                GameSdkCore.requireInstance().getCurrentTime(), "Hero", "Server 1"));
        addButton(layout, "Game: coins +100", () -> GameSdkCore.requireInstance().reportGoldChange(
                GameSdkCore.requireInstance().getCurrentTime(), 100, "Hero", "Server 1", 1));
        addButton(layout, "Game: role level 2", () -> GameSdkCore.requireInstance().reportRoleLevel(
                GameSdkCore.requireInstance().getCurrentTime(), 0, "Hero", "Server 1", 2));
        // The exit dialog gets a fresh, empty SDKInitInfo.
        addButton(layout, "Game: exit", () -> GameSdkCore.requireInstance().showExitDialog(this, new SDKInitInfo()));
    }

    /**
     * Adds the button at the end of the vertical layout, so buttons appear in the order they are
     * added.
     */
    Button addButton(LinearLayout layout, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        layout.addView(button);
        return button;
    }
}
