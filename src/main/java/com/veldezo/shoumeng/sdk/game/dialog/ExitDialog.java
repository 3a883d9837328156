/*
 * Exit confirmation dialog with a picture, a question and two buttons. Both buttons close it; only
 * quit then calls ShouMengSDKManager.forceQuit, which releases the SDK and finishes the stored
 * host Activity.
 */
package com.veldezo.shoumeng.sdk.game.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.entity.SDKInitInfo;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.resource.ResourceUtil;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.widget.button.PrimaryButton;
import com.veldezo.shoumeng.sdk.widget.button.SecondaryButton;

/** Asks whether to leave the game, with the exit picture; "quit" ends the game through the host. */
public class ExitDialog extends BaseDialog implements View.OnClickListener {
    private final ImageView noticeImageView;
    private final Button quitButton;
    private final Button continueButton;

    public ExitDialog(Context context, SDKInitInfo sdkInitInfo) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int margin = DisplayUtil.getDip(context, 10);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(margin, margin, margin, margin);

        noticeImageView = new ImageView(context);
        // FIT_XY stretches any picture to the fixed 300×180 dp box without keeping its aspect
        // ratio.
        noticeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        noticeImageView.setImageDrawable(ResourceUtil.getBitmapDrawable("exit_default.jpg"));
        layout.addView(noticeImageView, new LinearLayout.LayoutParams(
                DisplayUtil.getDip(context, 300), DisplayUtil.getDip(context, 180)));

        TextView message = new TextView(context);
        message.setTextColor(Color.BLACK);
        message.setTextSize(16);
        message.setPadding(0, margin, 0, margin);
        message.setText("确定要退出游戏吗？");
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        continueButton = new SecondaryButton(context);
        continueButton.setText("继续游戏");
        quitButton = new PrimaryButton(context);
        quitButton.setText("退出游戏");
        // One weighted params object is shared so the buttons take equal halves, with half a
        // margin each side, giving a 10 dp gap between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(margin / 2, 0, margin / 2, 0);
        buttons.addView(continueButton, params);
        buttons.addView(quitButton, params);
        layout.addView(buttons);
        continueButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        setContentView(layout);
    }

    /**
     * Lets the caller swap the default exit picture after construction.
     */
    public ImageView getNoticeImageView() {
        return noticeImageView;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before quitting so it is not left attached to the Activity being
        // finished.
        dismiss();
        if (v == quitButton) {
            ShouMengSDKManager.getInstance(getContext()).forceQuit();
        }
    }
}
