/*
 * Confirmation screen that asks the server whether a bank payment went through. onCreate reads the
 * transaction id and callingPid from the intent, and the order type and token id from the shared
 * request-parameter map. The confirm button then sends request type 0 (query by transaction id) or
 * type 1 (merged query by token id, used when order_type is "1"). handleResponse parses the reply.
 * On success it stores sp_data and callback_url in the session and opens PaySuccessActivity;
 * otherwise it shows a dialog for retry, close or parse error. Back asks for confirmation before
 * leaving.
 */
package com.gardatec.android.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Clpay_Bank_Confirm;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;

import java.util.Map;

public class PayBankConfirmActivity  extends NetBaseActivity implements View.OnClickListener {
	/**
	 * Read from the "trans_id" extra and sent as transaction_id in request type 0.
	 */
	private String transId;
	protected String callingPid;
	/**
	 * Taken from the "token_id" request parameter and sent in request type 1.
	 */
	String tokenId;
	/**
	 * True only when the stored order_type is exactly "1", and it makes the confirm button send
	 * request type 1 instead of 0.
	 */
	private boolean isSpecialOrder;

    @Override
    public final HttpRequest buildRequest(int type) {
    	HttpRequest request = new HttpRequest();
        switch (type) {
            case 0:
                request.method   = 1;
            	request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_query_transid.cgi?ver=2.0&chv=9&req_text=";
            	// If transId is null, StringBuffer appends the text "null", giving the body
            	// transaction_id=null.
            	request.body = new StringBuffer()
                .append("transaction_id=")
                .append(this.transId).toString();
                break;
            case 1:
               
                request.method   = 1;
            	request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_merge_query_transid.cgi?ver=2.0&chv=9&req_text=";
            	// Example: with tokenId "abc" the body is token_id=abc&needbalance=1.
            	request.body = new StringBuffer()
                .append("token_id=")
                .append(this.tokenId)
                .append("&needbalance=1").toString();
                break;
            default:
                break;
        }
        return request;
    }

    @Override
    public final void handleResponse(int type, String data) {
                // A null reply only shows a short toast; no dialog opens and the screen stays.
                if (data == null) {
                	Toast.makeText(hostContext, R.id.getui_headsup_banner, Toast.LENGTH_SHORT).show();
                }else {
                    try{
                    	Clpay_Bank_Confirm info = new Clpay_Bank_Confirm();
                        ModelParser.parse(info, data);
                        // The branches below run only when showRetcodeError returns true; when it
                        // returns false nothing more happens here.
                        if (TenpayUtils.showRetcodeError(hostContext, info, callingPid)) {
                            if (info.pay_result != null) {
                                // A pay_result of "0" counts as paid; any other non-null value
                                // leads to the retry dialog.
                                if ("0".equals(info.pay_result)) {
                                    // The session must already exist under callingPid; it carries
                                    // sp_data and callback_url to the success screen, which reads
                                    // them back from the same map.
                                    PaySession session = TenpayService.sessions.get(callingPid);
                                	if (session != null) {
                                		session.setSpData(info.sp_data);
                                		session.setCallbackUrl(info.callback_url);
                                        Intent intent = new Intent(this, PaySuccessActivity.class);
                	                    intent.putExtra("CallingPid", callingPid);
                    	                startActivity(intent);
                    	                // Finishing takes this screen off the stack, so going back
                    	                // from the success screen cannot return to it.
                    	                finish();	
                                	}else {
                                		TenpayUtils.showMessageDialog(hostContext,
                        	            		"66200004", "Parameter Error", callingPid);	
                                	}
                                }else {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(hostContext);
                                    dialog.setTitle(R.id.getui_notification_L_context);
                                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                                    dialog.setPositiveButton(
                                    R.id.getui_notification_icon2,
                                    new ConfirmRetryListener(this));
                                    dialog.setCancelable(false);
                                    // Uses the server's pay_info text when present, and a fixed
                                    // message resource otherwise.
                                    if (info.pay_info != null) {
                                    	dialog.setMessage(info.pay_info);
                                    }else {
                                    	dialog.setMessage(2131099879);
                                    }
                                    dialog.create();
                                    dialog.show();
                                }
                            }else {
                                // With no pay_result at all, the only button is handled by
                                // ConfirmCloseListener, not the retry listener.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(hostContext);
                                dialog.setTitle(R.id.getui_notification_L_context);
                                dialog.setMessage(2131099879);
                                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                                dialog.setPositiveButton(
                                R.id.getui_notification_icon2,
                                new ConfirmCloseListener(this));
                                dialog.setCancelable(false);
                                dialog.create();
                                dialog.show();  
                            }
                        }
                    }catch (ParseException e) {
                        // An unparseable reply opens a dialog whose button is handled by
                        // ParseErrorListener.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(hostContext);
                        dialog.setTitle(R.id.getui_notification_L_context);
                        dialog.setMessage(2131099881);
                        dialog.setIcon(android.R.drawable.ic_dialog_alert);
                        dialog.setPositiveButton(
                        R.id.getui_notification_icon2,
                        new ParseErrorListener(this));
                        dialog.setCancelable(false);
                        dialog.create();
                        dialog.show();
                    }
                }
    }

    
	@Override
	public void onClick(View view) {
		// View ids are compared with the same constants that onCreate uses to look up the two
		// buttons.
		switch (view.getId()) {
		case com.example.shoumeng_demo.R.string.wepay_verify_tradetime_error:
			if (isSpecialOrder) {
				// Merged orders query by token (type 1) and single orders by transaction id (type
				// 0); both show the same progress message.
				showProgressWithMessage(1, R.id.getui_big_bigview_defaultView);
			}else {
				showProgressWithMessage(0, R.id.getui_big_bigview_defaultView);
			}
			break;
		case com.example.shoumeng_demo.R.string.wepay_verify_tradeamount_error:
			// This query goes through TokenQueryTask rather than requestSender, so this class
			// shows no progress dialog for it. The task is not kept, so anything it does must
			// start from its constructor.
			new TokenQueryTask(this.hostContext, this.tokenId, "1", this.callingPid);
			break;
		default:
			break;
		}		
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.example.shoumeng_demo.R.layout.wepay_fragment_mobile_info);
		((Button)findViewById(com.example.shoumeng_demo.R.string.wepay_verify_tradetime_error)).setOnClickListener(this);
		((Button)findViewById(com.example.shoumeng_demo.R.string.wepay_verify_tradeamount_error)).setOnClickListener(this);

        Intent intent = getIntent();
    	// Without an intent, transId and callingPid stay null and the sender's calling pid is
    	// never set.
    	if (intent != null) {
    		this.transId = intent.getStringExtra("trans_id");
    		this.callingPid = intent.getStringExtra("CallingPid");
    		requestSender.setCallingPid(callingPid);
    	}
    	Map<String, String> parameters = TenpayService.requestParams.get(callingPid);
		if (parameters != null) {
			String order_type = parameters.get("order_type");
			if (order_type != null) {
				// Any order_type other than "1", including a missing one, leaves isSpecialOrder
				// false.
				if ("1".equals(order_type)) {
					isSpecialOrder = true;
				}
			}
			this.tokenId = parameters.get("token_id");
		}
    	
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back always opens an exit confirmation and consumes the key; whether the screen
                // actually closes depends on ExitConfirmListener.
                new AlertDialog.Builder(hostContext)
                    .setTitle(R.id.getui_notification_L_context)
                    .setMessage(2131099858)
                    .setPositiveButton(
                            R.id.getui_notification_icon2,
                            new ExitConfirmListener(this))
                    .setNegativeButton(
                            R.id.getui_notification_style1,
                            new ExitCancelListener(this))
                    .setCancelable(false)
                    .setOnKeyListener(new ExitKeyListener(this))
                    .create()
                    .show();
                return true;
            default:
                break;
        }
        // All other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    
}
