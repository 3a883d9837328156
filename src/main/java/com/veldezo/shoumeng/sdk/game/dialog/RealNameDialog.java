/*
 * Presents a centered identity-check card built entirely in code, asking for a real name and an ID
 * card number. onCreate sets up the window before building views, since the no-title feature must
 * be requested before setContentView. The verify button checks both inputs through InputCheckUtil;
 * when both pass and the texts are non-empty, it hands the name, the number and this dialog to
 * StatsReporter's submitIdCard. The later button and the close area in the title row only dismiss.
 * Views are built with the context kept in appContext, which is also the context passed to the
 * stats call.
 */
package com.veldezo.shoumeng.sdk.game.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldezo.shoumeng.sdk.app.stats.StatsReporter;
import com.veldezo.shoumeng.sdk.game.DebugLogger;
import com.veldezo.shoumeng.sdk.resource.ResourceUtil;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.util.InputCheckUtil;
import com.veldezo.shoumeng.sdk.widget.input.IdNumberEditText;
import com.veldezo.shoumeng.sdk.widget.input.NameEditText;

import mobi.shoumeng.sdk.util.StringUtil;

public class RealNameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null.
     */
    Activity activity;
    private NameEditText nameInput;
    private IdNumberEditText idNumberInput;
    private Button verifyButton;
    private Button laterButton;
    /**
     * Context from the constructor, used to build every view and passed to StatsReporter on
     * submit.
     */
    private Context appContext;

    public RealNameDialog(Context context) {
        super(context);
        appContext = context;
    }

    /**
     * Same as the one-argument form, but also keeps the given activity.
     */
    public RealNameDialog(Context context, Activity mActivity) {
        super(context);
        appContext = context;
        activity = mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWindow runs first because its requestFeature call would be rejected after
        // initLayout has called setContentView.
        setupWindow();
        initLayout(appContext);
    }

    protected void initLayout(final Context context) {
        // 5dp in pixels; most spacings are multiples of it, e.g. margin * 8 is the 40dp height of
        // the button row and both buttons.
        int margin = DisplayUtil.getDip(context, 5);

        /**
         * 定义界面结构。
         */
        LinearLayout linearLayoutMain = new LinearLayout(getContext());
        // A fully transparent wrapper sized to its child, so the dialog's size is set by the 330 x
        // 280dp frame below.
        linearLayoutMain.setBackgroundColor(0x00000000);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutMain.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutMain.setLayoutParams(layoutParams);
        setContentView(linearLayoutMain);

        final RelativeLayout backgroundLayout = new RelativeLayout(context);
        backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(
                DisplayUtil.getDip(context, 330), DisplayUtil.getDip(context,
                280)));
        // The 330 x 280dp frame is a translucent light grey and centers the 320 x 270dp white
        // column. That leaves a (330 - 320) / 2 = 5dp tinted border on each side.
        backgroundLayout.setBackgroundColor(0x44EFEFEF);
        backgroundLayout.setGravity(Gravity.CENTER);
        linearLayoutMain.addView(backgroundLayout);

        LinearLayout linearLayout = new LinearLayout(context);

        /**
         * 设置LienarLayout的layoutparams
         */
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                DisplayUtil.getDip(context, 320),
                DisplayUtil.getDip(context, 270));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lParams);
        // Horizontal centering puts each 280dp input box in the middle of the 320dp column, 20dp
        // from each side.
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setBackgroundColor(0xFFFFFFFF);
        backgroundLayout.addView(linearLayout);

        /**
         * 设置标题
         */

        RelativeLayout titleLayout = new RelativeLayout(context);

        LinearLayout.LayoutParams tlParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The padding keeps the title and close area off the column edges: 15dp at the sides, 10dp
        // at the top.
        titleLayout.setPadding(margin * 3, margin * 2, margin * 3, margin);
        titleLayout.setLayoutParams(tlParams);

        linearLayout.addView(titleLayout);

        TextView titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(0xFFFF6600);
        // This call sets the size to 20dp and overrides the value set a few lines earlier, because
        // the last setTextSize wins.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);// 设置字体大小
        titleView.setText("身份证验证");
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleView.setPadding(6 * margin, 2 * margin, 6 * margin, margin);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        titleLayout.addView(titleView, titleParams);
        RelativeLayout closeRl = new RelativeLayout(context);
        // A 40dp-wide tap area pinned to the right gives the 16dp close icon a larger target;
        // tapping it dismisses without submitting anything.
        RelativeLayout.LayoutParams closeRlLayoutLP = new RelativeLayout.LayoutParams(DisplayUtil.getDip(context, 40), LayoutParams.WRAP_CONTENT);
        closeRlLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeRlLayoutLP.setMargins(0, margin, 0, 0);
        closeRl.setLayoutParams(closeRlLayoutLP);
        closeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeRl.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.addView(closeRl);

        ImageView closeView = new ImageView(context);
        closeView.setBackgroundDrawable(ResourceUtil.getBitmapDrawable("icon_close_black1.png"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DisplayUtil.getDip(context, 16), DisplayUtil.getDip(context, 16));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.setMargins(DisplayUtil.getDip(context, 8), DisplayUtil.getDip(context, 6), DisplayUtil.getDip(context, 4), DisplayUtil.getDip(context, 6));
        closeView.setLayoutParams(closeParams);
        closeRl.addView(closeView);

        TextView reminderTv = new TextView(context);
        LinearLayout.LayoutParams reminderTvParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        reminderTv.setTextColor(Color.BLACK);
        reminderTv.setText("为了网络安全，请验证您的身份证信息");
        reminderTv.setTextSize(16);
        // A 20dp side margin lines the reminder text up with the button row below.
        reminderTvParams.setMargins(margin * 4, margin, margin * 4, 0);
        reminderTv.setLayoutParams(reminderTvParams);
        linearLayout.addView(reminderTv);

        /**
         * 姓名输入区域
         */
        FrameLayout nameLayout = new FrameLayout(context);
        // Each input row is a FrameLayout in which the icon label and the edit text overlap. The
        // edit text therefore gets 35dp of left padding so typing starts past the 5dp label
        // padding plus the 18dp icon.
        nameLayout.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable("edit_text.9.png"));
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.getDip(context, 280), DisplayUtil.getDip(context, 40));
        nameLayoutParams.setMargins(0, margin * 2, 0, 0);
        nameLayout.setLayoutParams(nameLayoutParams);

        linearLayout.addView(nameLayout);

        // name label
        TextView nameLabel = new TextView(context);
        nameLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        nameLabel.setPadding(DisplayUtil.getDip(context, 5), 0, 0, 0);
        Drawable nameIcon = ResourceUtil
                .getBitmapDrawable("shoumeng_real_name.png");
        // Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with the drawable's own bounds; here they are 18 x 18dp.
        nameIcon.setBounds(0, 0, DisplayUtil.getDip(context, 18),
                DisplayUtil.getDip(context, 18));
        nameLabel.setCompoundDrawables(nameIcon, null, null, null);
        nameLabel.setGravity(Gravity.CENTER);
        nameLayout.addView(nameLabel);

        // name input
        nameInput = new NameEditText(context);
        nameInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameInput.setPadding(DisplayUtil.getDip(context, 35), 0, margin, 0);
        // A transparent background lets the nine-patch box of the surrounding frame show through.
        nameInput.setBackgroundColor(0x00000000);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard action moves focus on to the ID field; that field uses DONE to finish.
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameInput.setHint("请输入您的真实姓名");
        nameInput.setTextColor(Color.BLACK);
        nameInput.setHintTextColor(Color.argb(255, 207, 207, 207));
        nameLayout.addView(nameInput);

        /**
         * 身份证号输入区域
         */
        FrameLayout idNumberLayout = new FrameLayout(context);
        idNumberLayout
                .setBackgroundDrawable(ResourceUtil.getNinePatchDrawable("edit_text.9.png"));
        LinearLayout.LayoutParams idNumberLayoutParams = new LinearLayout.LayoutParams(
                DisplayUtil.getDip(context, 280),
                DisplayUtil.getDip(context, 40));
        // A 15dp gap separates the two input boxes.
        idNumberLayoutParams.setMargins(0, DisplayUtil.getDip(context, 15), 0,
                0);
        idNumberLayout.setLayoutParams(idNumberLayoutParams);

        linearLayout.addView(idNumberLayout);

        // id number label
        TextView idNumberLabel = new TextView(context);
        idNumberLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        idNumberLabel.setPadding(DisplayUtil.getDip(context, 5), 0, 0, 0);
        Drawable idNumberIcon = ResourceUtil
                .getBitmapDrawable("shoumeng_id_number.png");
        idNumberIcon.setBounds(0, 0, DisplayUtil.getDip(context, 18),
                DisplayUtil.getDip(context, 18));
        idNumberLabel.setCompoundDrawables(idNumberIcon, null, null, null);
        idNumberLabel.setGravity(Gravity.CENTER);
        idNumberLayout.addView(idNumberLabel);

        // id number input
        idNumberInput = new IdNumberEditText(context);
        idNumberInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        idNumberInput.setPadding(DisplayUtil.getDip(context, 35), 0, margin, 0);
        idNumberInput.setBackgroundColor(0x00000000);
        // A plain text input type, like the name field, with the same hint colour and padding
        // rules.
        idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
        idNumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        idNumberInput.setHint("请输入您的身份证号码");
        idNumberInput.setTextColor(Color.BLACK);
        idNumberInput.setHintTextColor(Color.argb(255, 207, 207, 207));
        idNumberLayout.addView(idNumberInput);

        /**
         * 马上验证按钮和以后再说按钮定义
         */
        // 现在验证按钮
        RelativeLayout buttonLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, margin * 8);
        buttonLayoutParams.setMargins(margin * 4, margin * 3, margin * 4, 0);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        linearLayout.addView(buttonLayout);
        verifyButton = new Button(context);
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
                DisplayUtil.getDip(context, 120), margin * 8);
        verifyButton.setLayoutParams(submitParams);
        verifyButton.setGravity(Gravity.CENTER);
        verifyButton.setBackgroundDrawable(ResourceUtil.getBitmapDrawable("shoumeng_orange_press.png"));
        verifyButton.setText("现在验证");
        verifyButton.setTextColor(Color.WHITE);
        verifyButton.setTextSize(16);
        verifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is checked first; if it fails, a toast asks for the real name and
                // nothing else runs. If the name passes but checkIdNumber fails, this handler does
                // nothing further.
                if (!InputCheckUtil.checkName(nameInput)) {
                    Toast.makeText(getContext(), "请输入您的真实姓名", Toast.LENGTH_LONG).show();
                } else if (InputCheckUtil.checkIdNumber(idNumberInput)) {
                    String name = nameInput.getText().toString();
                    String id_number = idNumberInput.getText().toString();
                    // Even after both checks pass, empty text makes the handler return silently
                    // without submitting.
                    if (StringUtil.isEmpty(name) || StringUtil.isEmpty(id_number)) {
                        return;
                    }
                    // This handler does not dismiss the dialog itself; it passes the dialog to
                    // submitIdCard along with both values.
                    StatsReporter.getInstance(appContext).submitIdCard(appContext, RealNameDialog.this, name, id_number);
                }
            }
        });
        buttonLayout.addView(verifyButton);

        // 以后再说按钮
        laterButton = new Button(context);
        RelativeLayout.LayoutParams cancelButParams = new RelativeLayout.LayoutParams(
                DisplayUtil.getDip(context, 120), margin * 8);
        laterButton.setLayoutParams(cancelButParams);
        // The rule is added after setLayoutParams but still takes effect, because the button holds
        // this same params object.
        cancelButParams.addRule(
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        laterButton.setGravity(Gravity.CENTER);
        // Both buttons use the same orange drawable; only their position and label differ.
        laterButton.setBackgroundDrawable(ResourceUtil.getBitmapDrawable("shoumeng_orange_press.png"));
        laterButton.setText("以后再说");
        laterButton.setTextColor(Color.WHITE);
        laterButton.setTextSize(16);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without any validation or submission, then writes a verbose
                // log line.
                dismiss();
                DebugLogger.logVerbose("结束登录界面");
            }
        });
        buttonLayout.addView(laterButton);
    }

    private void setupWindow() {
        final Window dialogWindow = getWindow();
        // A wrap-content, transparent, centered window leaves only the framed card visible.
        dialogWindow.setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Plain assignment replaces any existing window flags with FLAG_FULLSCREEN alone.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        setCanceledOnTouchOutside(false); // 禁止点击外部，对话框不消失
    }

    @Override
    public void onClick(View view) {
    }

}
