/*
 * Collects a feedback form with a description, uin, phone and email, and submits it as one
 * request. onCreate reads the caller pid and an optional account, prefills the uin and email
 * fields from that account, and attaches SubmitClickListener to the submit button. buildRequest
 * reads the four fields, and handleResponse confirms success with a dialog whose button closes the
 * screen. onKeyDown asks before leaving only when a description has been typed.
 */
package com.gardatec.android.service;

import com.gardatec.android.PidRegistry;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;

public class SuggestActivity extends NetBaseActivity {
	EditText descEdit;
	EditText uinEdit;
	EditText telEdit;
	EditText emailEdit;
	Button submitButton;
	
	String callingPid;
	/**
	 * Optional "account" extra, used only to prefill fields.
	 */
	String account;

	
	// 提交反馈信息
	@Override
	public final HttpRequest buildRequest(int requestCmd) {
		// The same request is built whatever requestCmd is. Every field is URI-encoded; only the
		// description is trimmed.
		HttpRequest request = new HttpRequest();
		// Same method and leading-"&" body form as StartActivity's verify request. A description
		// of "  hi there " is sent as "&desc=hi%20there".
		request.method = 0;
		request.url = "https://cl.gardatec.com:443/cgi-bin/clappv1.0/cl_symbian_support.cgi?ver=2.0&chv=9";

		String desc = Uri.encode(descEdit.getText().toString().trim());
		StringBuffer paramsb = new StringBuffer();
		paramsb.append("&uin=");
		paramsb.append(Uri.encode(uinEdit.getText().toString()));
		paramsb.append("&desc=");
		paramsb.append(desc);
		paramsb.append("&tel=");
		paramsb.append(Uri.encode(telEdit.getText().toString()));
		paramsb.append("&email=");
		paramsb.append(Uri.encode(emailEdit.getText().toString()));
		request.body = paramsb.toString();
		return request;
	}

	/**
	 * 返回处理
	 */
	@Override
	public final void handleResponse(int requestCmd, String responseData) {
		// A null response only shows a toast and leaves the form open. After parsing, showRetcodeError
		// decides success. Only on success is the keyboard hidden and the confirmation shown, and
		// its button closes this screen.
		if (responseData == null) {
			Toast.makeText(hostContext, "Oops, sth error...", Toast.LENGTH_SHORT).show();
		} else {
			try {
				BaseModel baseModel = new BaseModel();
				ModelParser.parse(baseModel, responseData);
				// A false result leaves the form open so the user can correct it and submit again.
				boolean bSuccess = TenpayUtils.showRetcodeError(hostContext, baseModel, callingPid);
				if(bSuccess){
					//关闭输入法
					InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(descEdit.getWindowToken(), 0);  
					
					AlertDialog.Builder ad = new AlertDialog.Builder(hostContext);
					ad.setTitle(R.id.getui_notification_icon);
					ad.setMessage(2131099911);
					ad.setPositiveButton(R.id.getui_notification_icon2,
							new OnClickListener() {
								public void onClick(DialogInterface dialog,
								int which) {
									dialog.dismiss();
									finish();
								}
							});
					ad.create().show();
				}
				
				
			} catch (ParseException e1) {
				 // A reply that cannot be parsed only shows a toast, and the form stays open.
				 TenpayUtils.showToast(hostContext);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.example.shoumeng_demo.R.layout.wepay_pay_passwd_checkcode);
		Intent intent = getIntent();
		Bundle localBundle = intent.getExtras();
		// Extras must be present here, because there is no empty-bundle fallback as in
		// StartActivity.
		callingPid = localBundle.getString("CallingPid");
		PidRegistry.register(callingPid);
		
		account = localBundle.getString("account");
		
		descEdit = (EditText) findViewById(R.id.m2code_trade_ferror_context);
		uinEdit = (EditText) findViewById(R.id.m2code_orderquery_uin);
		telEdit = (EditText) findViewById(R.id.m2code_orderquery_tel);
		emailEdit = (EditText) findViewById(R.id.m2code_orderquery_email);
		
		// The account fills the uin field. When it contains no "@", the email field gets the
		// account plus a fixed mail domain, so "12345" becomes "12345@" followed by that domain.
		if(account != null){
			uinEdit.setText(account);
			if(!account.contains("@")){
				emailEdit.setText(account + "@qq.com");
			}
		}
		
		submitButton = (Button) findViewById(R.id.m2code_trade_ferror_cf);
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//只拦截back按钮事件
		final String desc = descEdit.getText().toString().trim();
		// Back with a non-blank description asks before leaving. Back with a blank or
		// whitespace-only description, and any other key, falls through to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && desc != null && desc.length() != 0) {
			//退出确认
			AlertDialog.Builder ad = new AlertDialog.Builder(hostContext);
			ad.setTitle(R.id.getui_notification_icon);
			ad.setMessage(2131099912);
			ad.setPositiveButton(R.id.getui_notification_icon2,
					new ExitConfirmListener(this));
			ad.setNegativeButton(R.id.getui_notification_style1,
					new ExitCancelListener(this));
			ad.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
