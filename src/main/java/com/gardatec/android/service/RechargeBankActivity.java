/*
 * Bank recharge screen with two stages in one layout: an input stage and a result stage. onCreate
 * loads the session for callingPid, shows the card tail, fills in any preset amount, and sets up a
 * WebView. Request type 1, the only one built here, sends the entered amount converted by
 * yuanToFen together with a fixed bank_type. handleResponse parses the reply and, if the input
 * stage is still visible, switches to the result stage and loads the returned bank_url in the
 * WebView. Back while the result stage is visible asks before leaving.
 */
package com.gardatec.android.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shoumeng_demo.R;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Clpay_Exec_Bank;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;

import java.net.URLDecoder;

public class RechargeBankActivity extends NetBaseActivity {
	/**
	 * Holds the most recent parsed reply and is replaced on each type-1 response.
	 */
	Clpay_Exec_Bank bank;
	PaySession payment;
	String callingPid;
	/**
	 * Optional preset amount from the "money" extra, in the same units the user types, since the
	 * field's text is passed through yuanToFen.
	 */
	String money;
	LinearLayout inputLayout;
	TextView tailText;
	TextView ccText;
	EditText amountInput;
	Button submitButton;
	Button cancelButton;
	WebView webView;
	LinearLayout resultLayout;
	
    @Override
    public final HttpRequest buildRequest(int type) {
    	HttpRequest request = new HttpRequest();
        switch (type) {
            case 1:
                request.method   = 1;
            	request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_bankcharge.cgi?ver=2.0&chv=9&req_text=";
                request.body = new StringBuffer()
                .append("amount=")
                .append(TenpayUtils.yuanToFen(this.amountInput.getText().toString()))
                .append("&bank_type=1091").toString();
                break;
            default:
                break;
        }
        return request;
    }

    @Override
    public final void handleResponse(int type, String data) {
        // Only type 1 is handled; replies of any other type are ignored.
        switch (type) {
	        case 1:
	        	try {
	        		bank = new Clpay_Exec_Bank();
	                ModelParser.parse(bank, data);
	                // The stage switch below happens only when showRetcodeError returns true.
	                if (TenpayUtils.showRetcodeError(hostContext, bank, callingPid)) {
		                // The switch happens only from the input stage, so a later reply while the
		                // result stage is showing does not reload the page.
		                if (inputLayout.getVisibility() == View.VISIBLE) {
		                	resultLayout.setVisibility(View.VISIBLE);
		                	inputLayout.setVisibility(View.GONE);
		        			// bank_url arrives URL-encoded and is decoded with the one-argument
		        			// decode before loading.
		        			webView.loadUrl(URLDecoder.decode(bank.bank_url));
	                	}
	                }
	         	} catch (ParseException e) {
	                // On a parse error only a toast appears, and the input stage stays visible.
	                TenpayUtils.showToast(hostContext);
	            }
	            break;    	
	        default:
	            break;
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wepay_fragment_select_bankcard);
        Intent intent = getIntent();
        if (intent != null) {
        	this.callingPid = intent.getStringExtra("CallingPid");
        	requestSender.setCallingPid(callingPid);
        	this.money = intent.getStringExtra("money");
        }
    	// Without a session the screen finishes, and none of the view fields below are assigned.
    	payment = TenpayService.sessions.get(callingPid);
    	if (payment == null) {
    		finish();
    	}
    	else {	
        	inputLayout = (LinearLayout)findViewById(2131230859);
        	tailText = (TextView)findViewById(R.string.wepay_bankcard_tail_string);
        	// The card tail comes from the session.
        	tailText.setText(payment.getCardTail());
        	ccText = (TextView)findViewById(R.string.wepay_bankcard_cc_string);
        	amountInput = (EditText)findViewById(2131230860);
	        if (money != null) {
	        	amountInput.setText(money);
	        }
        	Button queryButton = (Button)findViewById(2131230862);
        	queryButton.setOnClickListener(new BankQueryListener(this));
	        
	        resultLayout = (LinearLayout)findViewById(2131230863);
	        
    		webView = (WebView)findViewById(2131230864);
    		WebSettings webSettings = webView.getSettings();
            // File access and JavaScript are enabled for the bank page that this WebView loads.
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            submitButton = (Button)findViewById(2131230865);
            submitButton.setOnClickListener(new BankSubmitListener(this));
            cancelButton = (Button)findViewById(2131230866);
            cancelButton.setOnClickListener(new BankCancelListener(this));
    	}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// Only while the result stage is showing does back ask for confirmation; otherwise
            	// it falls through to the default handling.
            	if (resultLayout.getVisibility() == View.VISIBLE) {
                    new AlertDialog.Builder(hostContext)
                    .setTitle(com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_L_context)
                    .setMessage(2131099785)
                    .setPositiveButton(
                            com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_icon2,
                            new BankExitConfirmListener(this))
                    .setNegativeButton(
                            com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_style1,
                            new BankExitCancelListener(this))
                    .setCancelable(true)
                    .setOnKeyListener(new BankExitKeyListener(this))
                    .create()
                    .show();
            	return true;	
            	}
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
