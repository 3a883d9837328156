/*
 * Final success screen that hands the result back to the calling service. onCreate loads the
 * session for callingPid. The finish button and the back key both return "0" and "success" with
 * the session's transaction id, then close the screen. When the session holds a callback_url, it
 * is decoded and passed along.
 */
package com.gardatec.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.example.shoumeng_demo.R;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;

import java.net.URLDecoder;

public class PaySuccessActivity  extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * Looked up from the sessions map in onCreate; PayBankConfirmActivity stores callback_url into
	 * it before starting this screen.
	 */
	PaySession payment;
	String callingPid;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 2131230858:
			if (payment.getCallbackUrl() != null) { // 首先查看是否有callback_url信息
				// callback_url is stored URL-encoded, and the one-argument URLDecoder.decode
				// decodes it with the platform default charset.
				String url = URLDecoder.decode(payment.getCallbackUrl());
				TenpayUtils.returnToServiceWithCallback("0", "success", payment.getTransId(), url, callingPid);
			}else {
				TenpayUtils.returnToService("0", "success", payment.getTransId(), callingPid);
			}
			finish();
			break;
		default:
			break;
		}		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wepay_fragment_select_agreement);
        Button finish = (Button) findViewById(2131230858);
        finish.setOnClickListener(this);
        Intent intent = getIntent();
        callingPid = intent.getStringExtra("CallingPid");
    	payment = TenpayService.sessions.get(callingPid);
    	if (payment == null) {
    		TenpayUtils.showMessageDialog(this.hostContext, 
        			"66200004", "Parameter Error", callingPid);	
    	}
    	else {
            // 关闭可能还打开着的输入法
            InputMethodManager im = (InputMethodManager) hostContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(finish.getWindowToken(), 0);	
    	}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     switch (keyCode) {
	     case KeyEvent.KEYCODE_MENU:
	         // The menu key is consumed and does nothing.
	         break;
	     case KeyEvent.KEYCODE_BACK:
				// Back does exactly what the finish button does.
				if (payment.getCallbackUrl() != null) { // 首先查看是否有callback_url信息
					String url = URLDecoder.decode(payment.getCallbackUrl());
					TenpayUtils.returnToServiceWithCallback("0", "success", payment.getTransId(), url, callingPid);
				}else {
					TenpayUtils.returnToService("0", "success", payment.getTransId(), callingPid);
				}
				finish();
	    	 break;
	     default:
	         return super.onKeyDown(keyCode, event);
	     }
	     // Menu and back both return true, so the default back action does not also run.
	     return true;
	 }

}
