package com.example.shoumeng_demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The example host: a game that uses the game SDK and a calling app of the payment plug-in.
 * Each button runs one job; {@link #result} shows what came back.
 */
public class MainActivity extends Activity {
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        result = new TextView(this);
        layout.addView(result);
        addPaymentButtons(layout);
        addGameButtons(layout);
        setContentView(layout);
    }

    // --- payment plug-in: the calling app ---
    private void addPaymentButtons(LinearLayout layout) {
    }

    // --- game SDK: the game ---
    private void addGameButtons(LinearLayout layout) {
    }

    Button addButton(LinearLayout layout, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        layout.addView(button);
        return button;
    }
}
