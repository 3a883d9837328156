/*
 * Runs a bank-card recharge for the session user in steps. First a bank list is loaded (request
 * 1). A pre-processing request (0) sends the encoded password, amount and chosen bank code, and on
 * success switches from the amount layout to the code layout. From that step an SMS resend (2) or
 * the final charge (3) can be sent. Requests 2 and 3 are built from the fields of the Ydt_Prepay
 * response stored by request 0, so they need it first. A successful charge copies the new balance
 * into the session's login and shows a success dialog.
 */
package com.gardatec.android.service;

import com.gardatec.android.PidRegistry;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.FileUtil;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Clpay_Exec_Balance;
import com.gardatec.android.models.Clpay_Ydtbank_Query;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;
import com.gardatec.android.models.Ydt_Prepay;
import com.gardatec.android.view.MyKeyboard;
import com.gardatec.android.view.TenpayInputLable;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.Base64EncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * Like the phone-card screen, each request id passed to buildRequest is answered by the same id in
 * handleResponse.
 */
public class RechargeYdtActivity extends NetBaseActivity {
    private LinearLayout amountLayout;
    private LinearLayout codeLayout;
    TenpayInputLable bankLabel;
    EditText amountInput;
    EditText passwordInput;
    PaySession session;
    String callingPid;
    /**
     * Optional amount from the intent, used to prefill the amount field.
     */
    String money;
    EditText verifyCodeInput;

    ScrollView scrollView;
    LinearLayout contentLayout;
    private TextView accountText;
    /**
     * Its banks list runs parallel to bankLabel's items, so the selected index picks the bank code
     * and the limit.
     */
    Clpay_Ydtbank_Query bankQuery;

    /**
     * Null until request 0 succeeds. buildRequest cases 2 and 3 read its fields directly.
     */
    Ydt_Prepay prepay;
    /**
     * Set when the bank query returns no banks, just before the no-bank dialog is shown.
     */
    boolean bankListEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            callingPid = intent.getStringExtra("CallingPid");
            PidRegistry.register(callingPid);
            money = intent.getStringExtra("money");
        }

        // The activity closes before setContentView when there is no session for the pid, so no
        // view is ever touched without one.
        session = TenpayService.sessions.get(callingPid);
        if (session == null) {
            finish();
            return;
        }

        setContentView(com.example.shoumeng_demo.R.layout.wepay_fragment_splash);
        amountLayout = (LinearLayout) findViewById(2131230882);
        codeLayout = (LinearLayout) findViewById(2131230884);
        scrollView = (ScrollView) findViewById(2131230883);
        contentLayout = (LinearLayout) findViewById(com.example.shoumeng_demo.R.string.wepay_idnum_error);
        accountText = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_tail_string);
        // Shows the session's uin as the account being recharged.
        accountText.setText(session.getUin());

        bankLabel = (TenpayInputLable) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_cc_string);
        bankLabel.setTitle(getResources().getString(2131099852));
        bankLabel.setListener(new OnBankSelectListener(this));

        amountInput = (EditText) findViewById(2131230860);
        if (money != null) {
            amountInput.setText(money);
        }

        passwordInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_dc_string);
        // One custom keyboard instance is wired to the password field and shared by its key, focus
        // and touch listeners and by the submit listener.
        MyKeyboard keyboard = (MyKeyboard) findViewById(com.example.shoumeng_demo.R.string.wepay_verify_notifyUrl_error);
        keyboard.setTitleView((TextView) findViewById(2131230853));
        keyboard.setEditor(passwordInput);
        passwordInput.setOnKeyListener(new PasswordKeyListener(this, keyboard));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this, keyboard));
        passwordInput.setOnTouchListener(new PasswordTouchListener(this, keyboard));
        Button submitButton = (Button) findViewById(2131230862);
        submitButton.setOnClickListener(new SubmitClickListener(this, keyboard));

        TextView bankcardHint = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_hint_paypwd);
        bankcardHint.setText(2131099914);

        TextView paywayHint = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_title_birthday);

        // The number is shown with characters 3 to 6 replaced. substring(7) needs at least 7
        // characters, so for example 12345678901 becomes 123****8901.
        String mobileNum = session.getLogin().mobileno;
        if (mobileNum != null) {
            // 手机号中间四位隐藏，并以不同颜色显示
            paywayHint.setText(new StringBuilder(getResources().getString(2131099757))
                    .append(mobileNum.substring(0, 3)).append("****").append(mobileNum.substring(7)).append(getResources().getString(2131099758)).toString(),
                    TextView.BufferType.SPANNABLE);
            Spannable span = (Spannable) paywayHint.getText();
            // The span offsets are fixed: 0–8 black, 8–19 colored, the rest black. The colored
            // part is 11 characters, which lines up with an 11-character masked number only when
            // the prefix resource is 8 characters long.
            span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(com.example.shoumeng_demo.R.xml.wepay_idcard)), 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.BLACK), 19, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With no mobile number only the prefix and suffix are shown, and no color spans are
            // set.
            paywayHint.setText(
                    new StringBuilder(getResources().getString(2131099757)).append(getResources().getString(2131099758)).toString(),
                    TextView.BufferType.SPANNABLE);
        }

        verifyCodeInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_verify);
        Button getCodeB = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_verify_idcard);
        getCodeB.setOnClickListener(new GetVerifyCodeClickListener(this));
        Button confirmB = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_verify_cvv2);
        confirmB.setOnClickListener(new ConfirmRechargeClickListener(this));

        // Starts request 1, the bank list query, as soon as the screen is set up.
        showProgressWithMessage(1, R.id.getui_big_defaultView);

    }

    @Override
    public final void handleResponse(int requestId, String text) {
        switch (requestId) {
        case 1:
            try {
                bankQuery = new Clpay_Ydtbank_Query();
                ModelParser.parse(bankQuery, text);
                if (!TenpayUtils.showRetcodeError(hostContext, bankQuery, callingPid)) {
                    return;
                }
                // With no banks the user can only leave through the dialog. It is made
                // non-cancelable, and the return skips filling bankLabel.
                if (bankQuery.banks == null || bankQuery.banks.size() <= 0) {
                    bankListEmpty = true;
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(2131099919).setMessage(2131099850).setPositiveButton(
                            R.id.getui_notification_icon2, new NoBankClickListener(this)).create();
                    dialog.show();
                    dialog.setCancelable(false);
                    return;
                }
                String[] bankNameArray = new String[bankQuery.banks.size()];
                for (int i = 0; i < bankNameArray.length; i++) {
                    String card_tail = bankQuery.banks.get(i).card_tail;
                    if (card_tail != null) {
                        // When a card tail is present an item reads as the bank name, a resource
                        // string, the tail, and a closing parenthesis. Otherwise it is the bare
                        // name.
                        bankNameArray[i] = new StringBuilder(String.valueOf(bankQuery.banks.get(i).name)).append(getResources().getString(R.id.getui_notification_L_line3)).append(card_tail)
                                .append(")").toString();
                    } else {
                        bankNameArray[i] = bankQuery.banks.get(i).name;
                    }
                }
                bankLabel.setItems(bankNameArray);
                // The hint always shows the first bank's once-limit converted by toYuan, not the
                // limit of the bank the user selects later.
                amountInput.setHint(getResources().getString(2131099918) + TenpayUtils.toYuan(bankQuery.banks.get(0).charge_oncelimit)
                        + getResources().getString(R.id.getui_notification_L_time));
            } catch (ParseException e) {
                TenpayUtils.showToast(hostContext);
            }
            break;
        case 0:
            try {
                prepay = new Ydt_Prepay();
                ModelParser.parse(prepay, text);
                if (!TenpayUtils.showRetcodeError(hostContext, prepay, callingPid)) {
                    return;
                }
                // 切换界面
                amountLayout.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                TenpayUtils.showToast(hostContext);
            }
            break;
        case 2:
            try {
                BaseModel response = new BaseModel();
                ModelParser.parse(response, text);
                // The SMS resend result is only reported to the user. No state changes here.
                TenpayUtils.showRetcodeError(hostContext, response, callingPid);
            } catch (ParseException e) {
                TenpayUtils.showToast(hostContext);
            }
            break;
        case 3:
            try {
                Clpay_Exec_Balance response = new Clpay_Exec_Balance();
                ModelParser.parse(response, text);
                if (!TenpayUtils.showRetcodeError(hostContext, response, callingPid)) {
                    return;
                }
                // Balance and lm_time are copied together, and only when the response has a
                // balance.
                if (response.balance != null) {
                    session.getLogin().balance = response.balance;
                    session.getLogin().lm_time = response.lm_time;
                }

                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.id.getui_notification_icon).setMessage(2131099923).setPositiveButton(R.id.getui_notification_icon2,
                        new RechargeSuccessClickListener(this)).create();
                dialog.show();
            } catch (ParseException e) {
                TenpayUtils.showToast(hostContext);
            }
            break;
        }
    }

    @Override
    public final HttpRequest buildRequest(int requestId) {
        // An unmatched id returns the request with its fields unset.
        HttpRequest request = new HttpRequest();
        switch (requestId) {
        case 1:
            request.method = 0;
            request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_ydtbank_query.cgi?ver=2.0&chv=9";
            request.body = "&query_type=CHARGE";
            break;
        case 0:
            // The p value is the BCD-encoded timestamp, a fixed hex string, and the encrypted
            // password joined with nothing between them. The timestamp is read only after the
            // encrypt call.
            request.method = 1;
            request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_ydtchong_preproc.cgi?ver=2.0&chv=9&req_text=";
            StringBuffer submitRequestSb = new StringBuffer();
            submitRequestSb.append("p=");
            String encrypPassString = passwordInput.getText().toString();
            PassWdEncUtil jni = new PassWdEncUtil();
            // This step calls encryptPasswd1 on the untrimmed text, while the charge step calls
            // encryptPasswd on the trimmed text.
            jni.encryptPasswd1(encrypPassString);

            encrypPassString = jni.getTimeStamp();
            BCDEncUtil bcdEnc = new BCDEncUtil();
            String prepayTimestamp = bcdEnc.BcdEncode(encrypPassString);
            encrypPassString = jni.getEncryptPasswd();
            submitRequestSb.append(prepayTimestamp);
            submitRequestSb.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
            submitRequestSb.append(encrypPassString);
            submitRequestSb.append("&amount=");
            // The amount is sent through yuanToFen, and the bank code comes from the bank at the
            // label's selected index.
            submitRequestSb.append(TenpayUtils.yuanToFen(amountInput.getText().toString()));
            submitRequestSb.append("&bank_type=");
            submitRequestSb.append(bankQuery.banks.get(bankLabel.getSelectedIndex()).code);
            request.body = submitRequestSb.toString();
            break;
        case 3:
            request.method = 1;
            request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_ydtchong_proc.cgi?ver=2.0&chv=9&req_text=";
            // Requires prepay from a successful request 0. Every prepay field except bank_data is
            // appended without encoding.
            Cl_Login login = session.getLogin();
            StringBuffer chargeRequestSb = new StringBuffer();
            chargeRequestSb.append("p=");
            String encrypPassword = passwordInput.getText().toString().trim();
            PassWdEncUtil auth = new PassWdEncUtil();
            auth.encryptPasswd(encrypPassword);
            encrypPassword = auth.getTimeStamp();
            BCDEncUtil bcd = new BCDEncUtil();
            String timestamp = bcd.BcdEncode(encrypPassword);
            encrypPassword = auth.getEncryptPasswd();
            chargeRequestSb.append(timestamp);
            chargeRequestSb.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
            chargeRequestSb.append(encrypPassword);
            chargeRequestSb.append("&tm=");
            // tm repeats the same BCD timestamp that opens p, so both values come from one
            // encryption call.
            chargeRequestSb.append(timestamp);
            chargeRequestSb.append("&bank_type=");
            chargeRequestSb.append(prepay.bank_type);
            chargeRequestSb.append("&bank_data=");
            // bank_data is URI-encoded here and in the resend request.
            chargeRequestSb.append(Uri.encode(prepay.bank_data));
            chargeRequestSb.append("&pay_type=");
            chargeRequestSb.append(prepay.pay_type);
            chargeRequestSb.append("&request_text=");
            chargeRequestSb.append(prepay.request_text);
            chargeRequestSb.append("&bank_sign=");
            chargeRequestSb.append(prepay.bank_sign);
            chargeRequestSb.append("&verify_code=");
            chargeRequestSb.append(verifyCodeInput.getText().toString().trim());
            chargeRequestSb.append("&confirm_url=");
            chargeRequestSb.append(prepay.confirm_url);
            chargeRequestSb.append("&transaction_id=");
            chargeRequestSb.append(prepay.transaction_id);
            // Certificate users who have a current cert ID also send cn, signseq and signstr. A
            // certificate user without a cert ID gets no signature and keeps method 1.
            if ("1".equals(login.is_certuser)) {
                if (login.currentCertID != null) {
                    chargeRequestSb.append("&cn=");
                    chargeRequestSb.append(login.currentCertID);

                    chargeRequestSb.append("&signseq=sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");
                    chargeRequestSb.append("&signstr=");

                    // The signed text is the signseq string itself, followed by the values in that
                    // field order, with p rebuilt from its three parts. It is Base64-encoded,
                    // passed through FileUtil.encode, and then signed with the current cert.
                    StringBuffer inBuffer = new StringBuffer("sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");
                    inBuffer.append(prepay.bargainor_id);
                    inBuffer.append(prepay.request_text);
                    inBuffer.append(prepay.purchaser_id);

                    inBuffer.append(timestamp);
                    inBuffer.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD");
                    inBuffer.append(encrypPassword);
                    inBuffer.append(verifyCodeInput.getText().toString().trim());
                    inBuffer.append(prepay.pay_type);
                    inBuffer.append(prepay.bank_type);
                    Base64EncUtil base = new Base64EncUtil();
                    String base64String = base.base64Encode(inBuffer.toString());
                    String hashString = FileUtil.encode(base64String);

                    CertUtil cert = CertUtil.getInstance();
                    String signString = cert.genUserSig(login.currentCertID, hashString);
                    // If no signature is produced, the request goes back with only errorMsg set,
                    // before any body is assigned.
                    if (null == signString) {
                        request.errorMsg = getResources().getString(R.id.getui_notification_download_info_L);
                        return request;
                    }
                    chargeRequestSb.append(signString);

                }
            } else {
                // 不是证书用户，需要输入短信验证码
                request.method = 2;
            }

            request.body = chargeRequestSb.toString();
            break;

        case 2:
            request.method = 1;
            // Resending the code repeats the prepay fields and adds bargainor_id. It needs no
            // password and no user input.
            request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_ydtchong_resndsms.cgi?ver=2.0&chv=9&req_text=";
            StringBuffer resendRequestSb = new StringBuffer();
            resendRequestSb.append("bank_type=");
            resendRequestSb.append(prepay.bank_type);
            resendRequestSb.append("&bank_data=");
            resendRequestSb.append(Uri.encode(prepay.bank_data));
            resendRequestSb.append("&pay_type=");
            resendRequestSb.append(prepay.pay_type);
            resendRequestSb.append("&request_text=");
            resendRequestSb.append(prepay.request_text);
            resendRequestSb.append("&bank_sign=");
            resendRequestSb.append(prepay.bank_sign);
            resendRequestSb.append("&transaction_id=");
            resendRequestSb.append(prepay.transaction_id);
            resendRequestSb.append("&bargainor_id=");
            resendRequestSb.append(prepay.bargainor_id);
            request.body = resendRequestSb.toString();
            break;
        }
        return request;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back on the code step returns to the amount step and clears the verify code, so a
            // fresh code is needed later.
            if (codeLayout.getVisibility() == View.VISIBLE) {
                amountLayout.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.GONE);
                verifyCodeInput.setText("");
                ret = true;
            }
            break;
        }
        if (!ret) {
            // Any key other than Back on the code step goes to the default handling.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
