/*
 * Runs the phone-card recharge screen: the user picks a card type and value, enters the card
 * serial and password, confirms, and then waits while the charge result is checked. The screen
 * gets its PaySession by the calling pid and gets the card list from the session, then from a
 * cache file, then from the network. buildRequest and handleResponse are paired by request id: 0
 * loads the card configuration, 1 submits the charge, and 2 asks for the charge result. A
 * successful id-1 response stores the two bill numbers that the id-2 request sends. It also opens
 * countdown dialog 10 and schedules handler message 0.
 */
package com.gardatec.android.service;

import com.gardatec.android.PidRegistry;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Cl_Confirm_Charge;
import com.gardatec.android.models.Cl_Query_Card;
import com.gardatec.android.models.Cl_Query_Charge_Result;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;
import com.gardatec.android.view.TenpayInputLable;

/**
 * Network requests are made through the NetBaseActivity callbacks, and each id given to
 * buildRequest is answered by the same id in handleResponse.
 */
public class RechargePhoneCardActivity extends NetBaseActivity {

    /**
     * 话费充值输入界面
     */
    LinearLayout inputLayout;
    /**
     * 确认界面
     */
    LinearLayout confirmLayout;

    TenpayInputLable cardNameLabel;
    TenpayInputLable cardValueLabel;
    EditText cardSerialInput;
    EditText cardPasswordInput;
    /**
     * Shared state keyed by callingPid: it caches the parsed card query and carries the login
     * whose balance is updated after a charge.
     */
    PaySession session;
    /**
     * Stays null until the card list is loaded. refreshCardView and buildRequest(1) index its
     * cards list by the card-name label's selected index.
     */
    Cl_Query_Card queryCard = null;
    String callingPid;
    TextView feeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or the lookups find
        // nothing.
        setContentView(com.example.shoumeng_demo.R.layout.wepay_fragment_signfail);

        Intent intent = getIntent();
        // With no intent, callingPid stays null and is still used as the session lookup key.
        if (intent != null) {
            callingPid = intent.getStringExtra("CallingPid");
            PidRegistry.register(callingPid);
        }

        session = TenpayService.sessions.get(callingPid);
        // Nothing on this screen works without a session, so the activity closes and returns
        // before any view is wired.
        if (session == null) {
            finish();
            return;
        }

        inputLayout = (LinearLayout) findViewById(2131230869);
        confirmLayout = (LinearLayout) findViewById(2131230875);
        feeText = (TextView) findViewById(2131230874);

        cardNameLabel = (TenpayInputLable) findViewById(2131230870);
        cardNameLabel.setTitle(getResources().getString(2131099800));

        cardValueLabel = (TenpayInputLable) findViewById(2131230871);
        cardValueLabel.setTitle(getResources().getString(2131099801));

        cardSerialInput = (EditText) findViewById(2131230872);
        cardPasswordInput = (EditText) findViewById(2131230873);

        // 确认界面上显示所选卡信息的控件
        TextView cardNameValue = (TextView) findViewById(2131230876);
        TextView cardPriceValue = (TextView) findViewById(2131230877);
        TextView cardPayWayValue = (TextView) findViewById(2131230878);
        TextView cardFeeValue = (TextView) findViewById(2131230879);
        TextView cardPhone = (TextView) findViewById(2131230880);

        Button nextButton = (Button) findViewById(2131230850);
        // The next button gets the confirm-screen text views so it can fill them from the current
        // input before switching layouts.
        nextButton.setOnClickListener(new ShowConfirmClickListener(this, cardNameValue, cardPriceValue,
                cardPayWayValue, cardFeeValue, cardPhone));

        Button confirmButton = (Button) findViewById(2131230881);
        confirmButton.setOnClickListener(new ConfirmChargeClickListener(this));

        // 电话卡查询信息
        queryCard = session.getCardQuery();
        // The card list is looked up in three places in turn: the session cache, then the cache
        // file (only while needsConfigUpdate reports false for "card_conf_ver"), then the network.
        if (queryCard == null) {
            if (TenpayUtils.needsConfigUpdate(hostContext, "card_conf_ver",
                    callingPid) == false) {
                // The file holds the raw response text saved by a successful id-0 response, so it
                // is parsed exactly like a fresh response.
                String text = TenpayUtils.readTextFile("/data/data/com.gardatec.android.service/cache/",
                        "phonecard");
                if (text != null && text.length() > 0) {
                    try {
                        queryCard = new Cl_Query_Card();
                        ModelParser.parse(queryCard, text);
                        session.setCardQuery(queryCard);
                        refreshCardView();
                    } catch (Exception e) {
                        // A broken cache file is not fatal: queryCard goes back to null so the
                        // check below falls through to a network query.
                        queryCard = null;
                        e.printStackTrace();
                    }
                }
            }
            if (queryCard == null) {
                // Request id 0 is the card-configuration query in buildRequest, so this starts the
                // network load while the progress message is shown.
                showProgressWithMessage(0, R.id.getui_big_imageView_headsup2);
            }
        } else {
            refreshCardView();
        }

    }

    /**
     * 查询成功后，显示信息
     */
    private void refreshCardView() {
        // If the list is null or empty the labels keep whatever items they already had.
        if (queryCard == null || queryCard.cards == null
                || queryCard.cards.size() <= 0) {
            return;
        }
        // Names are stored at the same index as their cards, so the label's selected index maps
        // straight back to queryCard.cards.
        String[] cardNameArray = new String[queryCard.cards.size()];
        for (int i = 0; i < queryCard.cards.size(); i++) {

            cardNameArray[i] = queryCard.cards.get(i).name;
        }
        cardNameLabel.setItems(cardNameArray);
        // The value list always starts from the first card's values, whatever the label shows as
        // selected.
        String[] moneyitem = queryCard.cards.get(0).getCardvalue();
        cardValueLabel.setItems(moneyitem);
        cardNameLabel.setListener(new CardTypeSelectListener(this));
        // The fee line appears only when the selected card has a max. It is three resource strings
        // around the card's rate and its max converted by toYuan.
        if (queryCard.cards.get(cardNameLabel.getSelectedIndex()).max != null) {
            feeText.setText(getResources()
                    .getString(2131099806) + queryCard.cards.get(cardNameLabel.getSelectedIndex()).rate
                    + getResources().getString(2131099807)
                    + TenpayUtils.toYuan(queryCard.cards
                            .get(cardNameLabel.getSelectedIndex()).max)
                    + getResources().getString(2131099808));

        }
    }

    @Override
    public final void handleResponse(int requestId, String text) {
        // A null body is handled the same way for every request id: a toast, and no parsing.
        if (text == null) {
            Toast.makeText(hostContext, R.id.getui_headsup_banner, Toast.LENGTH_SHORT).show();
        } else {
            switch (requestId) {
            case 1:
                try {
                    Cl_Confirm_Charge response = new Cl_Confirm_Charge();
                    ModelParser.parse(response, text);
                    // showRetcodeError returns false when the response carries an error, and the
                    // method then returns without saving anything.
                    if (!TenpayUtils.showRetcodeError(hostContext, response, callingPid)) {
                        return;
                    }
                    // These two bill numbers are what buildRequest(2) sends to ask for this
                    // charge's result.
                    cftBillno = response.cft_billno;
                    spBillno = response.sp_billno;
                    // showDialog(10) goes through onCreateDialog, which resets countdown to 60 the
                    // first time the dialog is built. Handler message 0 is then sent after 1000
                    // ms.
                    showDialog(10);
                    handler.sendEmptyMessageDelayed(0, 1 * 1000);
                } catch (ParseException e) {
                    TenpayUtils.showToast(hostContext);
                }
                break;

            case 0:
                try {
                    queryCard = new Cl_Query_Card();
                    ModelParser.parse(queryCard, text);
                    // Only a successful parse is cached. It goes to the session, the file and the
                    // saved config version, which lets a later onCreate skip the network while
                    // needsConfigUpdate stays false.
                    if (TenpayUtils.showRetcodeError(hostContext, queryCard, callingPid)) {
                        session.setCardQuery(queryCard);
                        TenpayUtils.writeTextFile("/data/data/com.gardatec.android.service/cache/",
                                "phonecard", text);
                        TenpayUtils.saveConfVersion(hostContext, "card_conf_ver", callingPid);
                        refreshCardView();
                    }
                } catch (ParseException e) {
                    TenpayUtils.showToast(hostContext);
                }
                break;

            case 2:
                try {
                    Cl_Query_Charge_Result response = new Cl_Query_Charge_Result();
                    ModelParser.parse(response, text);
                    if (!TenpayUtils.showRetcodeError(hostContext, response, callingPid)) {
                        return;
                    }
                    // Result codes are compared as strings. A code that matches none of the
                    // branches leaves the dialog and handler untouched.
                    if ("66223111".equals(response.result)) {
                        handler.removeMessages(0);
                        removeDialog(10);
                        new AlertDialog.Builder(this).setTitle(2131099813)
                                .setMessage(response.getResult())
                                .setPositiveButton(R.id.getui_notification_icon2,
                                        new ChargeFailClickListener(this)).create().show();
                    } else if ("66223110".equals(response.result)
                            || "66223112".equals(response.result)) {
                        // The two codes in this branch close the dialog only when countdown is
                        // zero or below. Otherwise nothing is done, and this file never changes
                        // countdown after onCreateDialog resets it.
                        if (countdown <= 0) {
                            handler.removeMessages(0);
                            removeDialog(10);

                            new AlertDialog.Builder(this)
                                    .setTitle(2131099813)
                                    .setMessage(response.getResult())
                                    .setPositiveButton(R.id.getui_notification_icon2,
                                            new ChargeTimeoutClickListener(this)).create().show();
                        }
                        // 未查询于这个状态，继续查询
                    } else if ("66223113".equals(response.result)) {
                        // The balance from the result is copied into the session's login before
                        // the dialog closes, so other screens that read the session see it.
                        session.getLogin().balance = response.balance;
                        handler.removeMessages(0);
                        removeDialog(10);

                        new AlertDialog.Builder(this).setTitle(2131099813)
                                .setMessage(response.getResult())
                                .setPositiveButton(R.id.getui_notification_icon2,
                                        new ChargeSuccessClickListener(this)).create().show();
                    }
                } catch (ParseException e) {
                    TenpayUtils.showToast(hostContext);
                }
                break;
            }
        }
    }

    @Override
    public final HttpRequest buildRequest(int requestId) {
        // An id that matches no case returns this request with none of its fields set.
        HttpRequest request = new HttpRequest();
        switch (requestId) {
        case 1:
            // 卡充值
            request.method = 2;

            // The charge fields go in the body, not in this URL, which ends with an empty
            // req_text.
            request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_confirm_charge.cgi?ver=2.0&chv=9&req_text=";
            StringBuffer cardRequestText = new StringBuffer();
            cardRequestText.append("income_uin=");
            cardRequestText.append(session.getUin());
            cardRequestText.append("&card_serial=");
            cardRequestText.append(cardSerialInput.getText().toString());

            cardRequestText.append("&card_passwd=");

            cardRequestText.append(cardPasswordInput.getText().toString());
            cardRequestText.append("&card_value=");
            cardRequestText.append(cardValueLabel.getText().toString());
            cardRequestText.append("&card_type=");
            // Needs queryCard to be loaded. The card_type comes from the card at the name label's
            // selected index.
            cardRequestText.append(queryCard.cards.get(cardNameLabel.getSelectedIndex()).card_type);
            request.body = cardRequestText.toString();
            break;
        case 0:

            request.method = 0;
            request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_query_card.cgi?ver=2.0&chv=9";
            request.body = "&operator=GETCONFIGURE";
            break;
        case 2:

            request.method = 0;
            request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_query_charge_result.cgi?ver=2.0&chv=9";
            StringBuffer queryParameter = new StringBuffer();
            queryParameter.append("&cft_billno=");
            // The bill numbers are set by the id-1 response. StringBuffer.append writes "null" for
            // a null String, so calling this before that response sends the literal text.
            queryParameter.append(cftBillno);
            queryParameter.append("&sp_billno=");
            queryParameter.append(spBillno);
            request.body = queryParameter.toString();
            break;
        }
        return request;
    }

    /**
     * Set in handleResponse case 1 and read in buildRequest case 2.
     */
    String cftBillno;

    String spBillno;

    /**
     * 返回true表示已处理，false表示未处理；
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:

            // Back on the confirm screen returns to the input screen. Any other Back, or any other
            // key, goes to the default handling.
            if (confirmLayout.getVisibility() == View.VISIBLE) {
                inputLayout.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.GONE);
                ret = true;
            }
            break;
        }
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

    /**
     * Number of countdown units shown when dialog 10 is built.
     */
    private final static int DIALOG_CHARGE_PHONE_CARD_COUNTDOWN = 60;

    ProgressDialog countdownDialog;
    /**
     * Reset in onCreateDialog and compared in the charge-result handling, where zero or less ends
     * the wait for the two pending codes.
     */
    int countdown = DIALOG_CHARGE_PHONE_CARD_COUNTDOWN;

    // 倒计时并轮询充值结果
    Handler handler = new ChargeResultHandler(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Android builds a managed dialog only once per id. removeDialog(10) in handleResponse
        // throws it away, so the next showDialog(10) builds it again and resets countdown.
        case 10:
            countdown = DIALOG_CHARGE_PHONE_CARD_COUNTDOWN;
            countdownDialog = new ProgressDialog(this);
            if (countdownDialog != null) {
                // The message is a prefix resource, then the countdown number, then a suffix
                // resource, so a new dialog shows 60.
                countdownDialog.setMessage(getString(2131099810)
                        + countdown + getString(R.id.my_webview));
                countdownDialog.setIndeterminate(true);
                // Touching outside the dialog or pressing Back does not close it. Key events go to
                // ProgressKeyListener instead.
                countdownDialog.setCancelable(false);
                countdownDialog.setOnKeyListener(new ProgressKeyListener(this));
            }
            dialog = countdownDialog;
            break;
        }
        return dialog;
    }
}
