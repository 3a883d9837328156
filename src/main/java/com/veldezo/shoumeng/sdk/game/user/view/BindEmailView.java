/*
 * Shows a form that binds an email address to the signed-in account in two network steps. Tapping
 * the code button checks the typed address, starts the button's countdown and posts the account,
 * address and session to the send endpoint. Tapping the submit button checks the address and a
 * non-blank code, then posts them with the code to the verify endpoint. Both click paths copy the
 * text fields into the shared email and verifyCode fields just before a request builds its body.
 * Only a verify response with code 1 stores the address on the user info and closes the host
 * activity.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.activity.handler.NetworkHandler;
import com.veldezo.shoumeng.sdk.game.model.ApiResponse;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.game.model.parser.ResponseParser;
import com.veldezo.shoumeng.sdk.game.ui.base.BaseTitleView;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.widget.button.CountdownButton;
import com.veldezo.shoumeng.sdk.widget.button.StyledButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//绑定邮箱
public class BindEmailView extends BaseTitleView {

    /**
     * Holds the address; its text is read only when a button is tapped, not watched while typing.
     */
    private LabeledEditRow emailInput;
    private LabeledEditRow verifyCodeInput;
    /**
     * Matched in onClick by identity; start() runs before the send request, so the countdown
     * begins whether or not the request later succeeds.
     */
    private CountdownButton getCodeButton;
    private Button submitButton;

    /**
     * Host activity, finished after a successful bind so the form closes.
     */
    private Activity activity;

    private UserInfo userInfo;

    private boolean sending = false;

    /**
     * Filled from the inputs at click time and read by sendVerifyEmail and submitVerifyCode when
     * they build request bodies; both stay empty until the first tap.
     */
    String email ="";
    String verifyCode = "";

    public BindEmailView(Context context, Activity activity) {
        super(context);

        this.activity = activity;
        // The account and session sent with both requests come from this copy taken at
        // construction. The bound email is written to the user info fetched again in submitVerifyCode.
        this.userInfo = GameSdkCore.requireInstance().getUserInfo();
        this.setupViews();
    }

    /**
     * Builds the view tree inside contentLayout: a padded ScrollView holding one vertical column
     * with the account line, an email row with the code button, a code row with the submit button,
     * and a privacy notice, in that top-to-bottom order.
     */
    private void setupViews() {
        setTitleText("绑定邮箱");

        int topMargin = DisplayUtil.getDip(getContext(), 5);
        int buttonVerticalMargin = DisplayUtil.getDip(getContext(), 3);

        ScrollView scrollView = new ScrollView(getContext());

        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Padding is twice the base spacing on every side, so the column sits inset within the
        // scroll area.
        scrollView.setPadding(topMargin * 2, topMargin * 2, topMargin * 2, topMargin * 2);
        scrollView.setLayoutParams(scrollViewParams);

        contentLayout.addView(scrollView);

        LinearLayout mainLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams fullWidthParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fullWidthParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainLayout.setLayoutParams(fullWidthParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mainLayout);

        TextView textViewAccount = new TextView(getContext());

        // The account text comes from the userInfo captured in the constructor, so it stays fixed
        // for the life of the view.
        String strAccount =  "星游通行证账号：" + userInfo.getLoginAccount();
        textViewAccount.setText(strAccount);
        textViewAccount.setTextColor(Color.BLACK);
        textViewAccount.setTextSize(16);
        textViewAccount.getPaint().setFakeBoldText(true);
        textViewAccount.setGravity(Gravity.LEFT);//居左

        RelativeLayout.LayoutParams textViewAccountParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewAccount.setPadding( 0, topMargin, 0, topMargin);
        textViewAccount.setLayoutParams(textViewAccountParams);

        mainLayout.addView(textViewAccount);


        LinearLayout emailLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams emailLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        emailLayout.setLayoutParams(emailLayoutParams);
        emailLayout.setOrientation(LinearLayout.HORIZONTAL);
        emailLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(emailLayout);

        emailInput = new LabeledEditRow(getContext());
        emailInput.getLabelView().setText("邮箱：");
        emailInput.getEditText().setHint("请输入您想要和这个帐号绑定的邮箱");
        emailLayout.addView(emailInput);

        getCodeButton = new CountdownButton(getContext(),"获取验证码");
        LinearLayout.LayoutParams getVerifyCodeButtonParams = new LinearLayout.LayoutParams(
                DisplayUtil.getDip(getContext(), 90),
                DisplayUtil.getDip(getContext(), 45));

        // The left margin separates the button from the input; equal top and bottom margins keep
        // it centered in the row.
        getVerifyCodeButtonParams.setMargins(topMargin, buttonVerticalMargin, 0, buttonVerticalMargin);
        getCodeButton.setLayoutParams(getVerifyCodeButtonParams);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.setTextSize(14);
        getCodeButton.setOnClickListener(this);
        emailLayout.addView(getCodeButton);



        LinearLayout verifyCodeLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams verifyCodeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Doubled vertical margins space the code row away from the email row above and the notice
        // below.
        verifyCodeLayoutParams.setMargins(0, topMargin * 2, 0, topMargin * 2);
        verifyCodeLayout.setLayoutParams(verifyCodeLayoutParams);
        verifyCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        verifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(verifyCodeLayout);

        verifyCodeInput = new LabeledEditRow(getContext());
        verifyCodeInput.getLabelView().setText("验证码：");
        verifyCodeInput.getEditText().setHint("请输入邮箱里收到的验证短信的验证码");
        verifyCodeLayout.addView(verifyCodeInput);

        submitButton = new StyledButton(getContext());
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
                DisplayUtil.getDip(getContext(), 90),
                DisplayUtil.getDip(getContext(), 45));
        submitButtonParams.setMargins(topMargin, buttonVerticalMargin, 0, buttonVerticalMargin);
        submitButton.setLayoutParams(submitButtonParams);
        submitButton.setText("绑定邮箱");
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(14);
        submitButton.setOnClickListener(this);
        verifyCodeLayout.addView(submitButton);

        TextView reminderView = new TextView(getContext());
        // Html.fromHtml renders the strong tag, so only the leading label appears bold.
        reminderView.setText(Html.fromHtml("<strong>温馨提示：</strong>本公司承诺保证您的隐私，不会泄露您的邮箱信息。"));
        reminderView.setTextColor(Color.BLACK);
        reminderView.setTextSize(14);
        LinearLayout.LayoutParams reminderViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        reminderView.setLayoutParams(reminderViewParams);
        mainLayout.addView(reminderView);
    }
    @Override
    public void onClick(View view) {
        // The base class sees every click first; after that only the two buttons here are matched,
        // and any other view falls through.
        super.onClick(view);

        if(view == getCodeButton){
            // The address is re-read on every tap, so a field edited after an earlier send is what
            // gets checked and sent.
            email = emailInput.getEditText().getText().toString();
            if(!isValidEmail(email)){
                GameSdkCore.requireInstance().makeToast("请输入正确的邮箱地址");
            }else{
                getCodeButton.start();
                sendVerifyEmail();
            }
        }else if(view == submitButton){
            email = emailInput.getEditText().getText().toString();
            verifyCode = verifyCodeInput.getEditText().getText().toString();

            if(!isValidEmail(email)){
                GameSdkCore.requireInstance().makeToast("请输入正确的邮箱地址");
            }else if(verifyCode.trim().equals("")){
                GameSdkCore.requireInstance().makeToast("请输入校验码");
            }else{
                submitVerifyCode();
            }
        }
    }

    /**
     * Posts a JSON body with login_account, email and session_id to the send endpoint and relies
     * on onClick to have set and checked email first. Response code 1 shows the server message;
     * any other code is routed to onFailure, which also shows the message. If building the JSON
     * throws, the exception is printed and no request is made.
     */
    public void sendVerifyEmail(){
        try {
            String url = "https://www.gamesdk.example/api/v1/bind_email_send";

            HttpRequest<ApiResponse> request = new HttpRequest<ApiResponse>(
                    getContext(),
                    new NetworkHandler(getContext()),
                    new ResponseParser(),
                    new ResponseCallback<ApiResponse>() {
                        @Override
                        public void onSuccess(ApiResponse object) {
                            if (object.getCode() == 1) {
                                GameSdkCore.showToast(getContext(), object.getMessage());

                            } else {
                                onFailure(object.getCode(), object.getMessage());
                            }

                        }
                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            GameSdkCore.showToast(getContext(), errorMessage);
                        }
                    }
            );

            JSONObject jsonObj = new JSONObject();

            jsonObj.put("login_account", userInfo.getLoginAccount());
            jsonObj.put("email", email);
            jsonObj.put("session_id", userInfo.getSessionId());

            request.execute(url, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void submitVerifyCode(){
        try {
            String url = "https://www.gamesdk.example/api/v1/bind_email_verify";
            // Copied to a final local because the callback runs after the response arrives, when
            // the email field may already hold a newer typed value; the address stored on success
            // is the one that was sent.
            final String submittedEmail = email;

            HttpRequest<ApiResponse> request = new HttpRequest<ApiResponse>(
                    getContext(),
                    new NetworkHandler(getContext()),
                    new ResponseParser(),
                    new ResponseCallback<ApiResponse>() {
                        @Override
                        public void onSuccess(ApiResponse object) {
                            if (object.getCode() == 1) {
                                GameSdkCore.showToast(getContext(), object.getMessage());
                                GameSdkCore.requireInstance().getUserInfo().setEmail(submittedEmail);
                                // Runs only for code 1 and after the address is stored, so the
                                // form closes with the user info already updated.
                                activity.finish();
                            } else {
                                onFailure(object.getCode(), object.getMessage());
                            }

                        }
                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            GameSdkCore.showToast(getContext(), errorMessage);
                        }
                    }
            );

            JSONObject jsonObj = new JSONObject();

            jsonObj.put("login_account", userInfo.getLoginAccount());
            jsonObj.put("email", email);
            jsonObj.put("session_id", userInfo.getSessionId());
            // The verify call carries the same three fields as the send call plus the entered code
            // under verify.
            jsonObj.put("verify", verifyCode);

            request.execute(url, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static boolean isValidEmail(String mail){
        boolean tag = true;
        final String emailRegex = "^[a-zA-Z0-9]+([_|_|.][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|_|.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,4}$";

        final Pattern pattern = Pattern.compile(emailRegex);
        final Matcher mat =pattern.matcher(mail);
        if(!mat.find()){
            tag=false;
        }
        return tag;
    }
}
