/*
 * Runs the SMS verification-code step of a card payment in three variants chosen by the fastPay
 * and directFastPay extras: plain card payment, fast pay and direct fast pay. onCreate reads the
 * extras, looks up the caller's PaySession by pid, builds the masked-number hint and attaches
 * listeners to the resend and verify buttons. buildRequest forms task 0, a first request, and task
 * 1, which carries the typed code, from the session's prepay, login and gate models. A task 0
 * fast-pay reply replaces the prepay data that task 1 later reads, and a successful task 1 stores
 * sp_data and the callback URL and opens PaySuccessActivity.
 */
package com.gardatec.android.service;

import com.gardatec.android.PidRegistry;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.FileUtil;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Clpay_Exec_Balance;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;
import com.gardatec.android.models.Ydt_Prepay;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.Base64EncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

/*
 * 描述：	输入验证码流程
 */
public class ExecYdtActivity extends NetBaseActivity {
	
	/*
	 * 成员变量
	 */
	PaySession session;
	/**
	 * Read from the "mobile" extra; it is shown in the hint and sent as the mobile field only on
	 * the direct fast-pay path.
	 */
	String mobile;
	/**
	 * Prepared body that task 0 sends unchanged on the direct fast-pay path.
	 */
	String request;
	/**
	 * Sent only by the fast-pay task 0, together with bankType and chargeFee.
	 */
	String bindSerial;
	String bankType;
	/**
	 * Sent only by task 1 on the direct fast-pay path.
	 */
	String bindFlag;
	String chargeFee;
	String callingPid;
	/**
	 * Encrypted into the p field by every request except the plain-card task 0 and the direct
	 * fast-pay task 0.
	 */
	String password;
	String verifyCode = null;
	/**
	 * Task 0 tests fastPay before directFastPay, but task 1 tests directFastPay first, so if both
	 * extras are true the two tasks take different branches.
	 */
	boolean fastPay;
	boolean directFastPay;
	EditText verifyInput;
	
	/* (non-Javadoc)
	 * @see com.gardatec.android.service.NetBaseActivity#buildRequest(int)
	 */
	@Override
	public final HttpRequest buildRequest(int taskID) {
		HttpRequest ret = new HttpRequest();
		
		Ydt_Prepay ydtPrepay = session.getYdtPrepay();
		Cl_Login login = session.getLogin();
		StringBuffer sb = null;

		switch (taskID) {
		case 0:
			if (fastPay) {
				ret.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_fastpay_bindpay.cgi?ver=2.0&chv=9&req_text=";
				ret.method = 1;
				sb = new StringBuffer();
				sb.append("token_id=");				
				sb.append(session.getGate().token_id);
				sb.append("&bank_type=");
				sb.append(bankType);
				sb.append("&p=");
				// p is built as the BCD-encoded timestamp, then the fixed hex string, then the
				// encrypted password. The timestamp is read from the encryptor only after
				// encryptPasswd has run.
				PassWdEncUtil passwdEnc = new PassWdEncUtil();
				passwdEnc.encryptPasswd(password);
				String passwdStr = passwdEnc.getEncryptPasswd();
				String tmStr = passwdEnc.getTimeStamp();
				BCDEncUtil bcdEnc = new BCDEncUtil();
				tmStr = bcdEnc.BcdEncode(tmStr);
				sb.append(tmStr);
				sb.append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF");
				sb.append(passwdStr);
				sb.append("&bind_serial=");
				sb.append(bindSerial);
				sb.append("&charge_fee=");
				sb.append(chargeFee);
			} else if (directFastPay) {
				ret.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_fastpay_pay.cgi?ver=2.0&chv=9&req_text=";
				ret.method = 1;
				// The direct fast-pay first request sends the caller's req string as it is.
				// Returning here skips the final body assignment, because sb stays null on this
				// path.
				ret.body = request;
				return ret;
			} else {
				ret.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_ydtchong_resndsms.cgi?ver=2.0&chv=9&req_text=";
				ret.method = 1;
				sb = new StringBuffer();
				sb.append("bank_type=");				
				sb.append(ydtPrepay.bank_type);
				sb.append("&bank_data=");
				// Only bank_data is URI-encoded; the other prepay fields are appended raw.
				sb.append(Uri.encode(ydtPrepay.bank_data));
				sb.append("&pay_type=");
				sb.append(ydtPrepay.pay_type);
				sb.append("&request_text=");
				sb.append(ydtPrepay.request_text);
				sb.append("&bank_sign=");
				sb.append(ydtPrepay.bank_sign);
				sb.append("&transaction_id=");
				sb.append(ydtPrepay.transaction_id);
				sb.append("&bargainor_id=");
				sb.append(ydtPrepay.bargainor_id);
			}
			break;
			
		case 1:
			if (directFastPay) {
				ret.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_fastpay_verify.cgi?ver=2.0&chv=9&req_text=";
				ret.method = 1;
				// The direct fast-pay task 1 sends business_type 1 and the mobile extra. The
				// fast-pay branch below differs in three ways: business_type is 2, mobile comes
				// from the prepay model, and there is no bind_flag.
				String strVerifyCode = verifyInput.getText().toString().trim();
				sb = new StringBuffer();
				sb.append("token=");
				sb.append(session.getYdtPrepay().token);
				sb.append("&verify_code=");
				sb.append(strVerifyCode);
				sb.append("&transaction_id=");
				sb.append(session.getYdtPrepay().transaction_id);
				sb.append("&mobile=");
				sb.append(mobile);
				sb.append("&business_type=1");
				sb.append("&p=");
				PassWdEncUtil passwdEnc = new PassWdEncUtil();
				passwdEnc.encryptPasswd(password);
				String passwdStr = passwdEnc.getEncryptPasswd();
				String tmStr = passwdEnc.getTimeStamp();
				BCDEncUtil bcdEnc = new BCDEncUtil();
				tmStr = bcdEnc.BcdEncode(tmStr);
				sb.append(tmStr);
				sb.append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF");
				sb.append(passwdStr);

				sb.append("&bind_flag=");
				sb.append(bindFlag);
				sb.append("&auth_params=");
				sb.append(session.getYdtPrepay().auth_params);
				sb.append("&bank_type=");
				sb.append(bankType);
				//这里添加证书签名
				if("1".equals(session.getLogin().is_certuser)) {
					// Signing runs only for a cert user with a current cert ID. A cert user whose
					// currentCertID is null keeps method 1 and sends no cn or signature, while a
					// non-cert user is switched to method 2.
					String cn = session.getLogin().currentCertID;
					if(cn != null) {
						sb.append("&cn=");
						sb.append(cn);
						sb.append("&signseq=uin|p|verify_code|business_type|transaction_id");
						sb.append("&signstr=");
						// The text to sign starts with the field-name list itself, followed by the
						// values in that order: uin, the same p value sent above, the code, the
						// business_type digit and transaction_id. It is Base64-encoded, passed
						// through FileUtil.encode and signed with the certificate named cn.
						StringBuffer unSignedMsg = new StringBuffer("uin|p|verify_code|business_type|transaction_id");
						unSignedMsg.append(session.getUin()).append(tmStr).append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").append(passwdStr).append(strVerifyCode).append("1").append(session.getYdtPrepay().transaction_id);
						String base64Msg = new Base64EncUtil().base64Encode(unSignedMsg.toString());
						base64Msg = FileUtil.encode(base64Msg);
						CertUtil certUtil = CertUtil.getInstance();
						certUtil.resetCertPath(this, callingPid);
						String userSignedMsg = certUtil.genUserSig(cn, base64Msg);
						// When signing yields null, errorMsg is set and the method returns before
						// body is assigned, so the request has no body.
						if(userSignedMsg == null) {
							ret.errorMsg = getResources().getString(R.id.getui_notification_download_info_L);
							return ret;
						}
						sb.append(userSignedMsg);
					}
				} else {
					ret.method = 2;
				}
			} else if (fastPay) {
				ret.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_fastpay_verify.cgi?ver=2.0&chv=9&req_text=";
				ret.method = 1;
				String strVerifyCode = verifyInput.getText().toString().trim();
				sb = new StringBuffer();
				sb.append("token=");
				sb.append(session.getYdtPrepay().token);
				sb.append("&verify_code=");
				sb.append(strVerifyCode);
				sb.append("&transaction_id=");
				sb.append(session.getYdtPrepay().transaction_id);
				sb.append("&mobile=");
				sb.append(session.getYdtPrepay().mobile);
				// The signed text below must append the same digit 2 as this business_type.
				sb.append("&business_type=2");
				sb.append("&p=");
				PassWdEncUtil passwdEnc = new PassWdEncUtil();
				passwdEnc.encryptPasswd(password);
				String passwdStr = passwdEnc.getEncryptPasswd();
				String tmStr = passwdEnc.getTimeStamp();
				BCDEncUtil bcdEnc = new BCDEncUtil();
				tmStr = bcdEnc.BcdEncode(tmStr);
				sb.append(tmStr);
				sb.append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF");
				sb.append(passwdStr);
				sb.append("&auth_params=");
				sb.append(session.getYdtPrepay().auth_params);
				sb.append("&bank_type=");
				sb.append(bankType);
				//这里添加证书签名
				if("1".equals(session.getLogin().is_certuser)) {
					String cn = session.getLogin().currentCertID;
					if(cn != null) {
						sb.append("&cn=");
						sb.append(cn);
						sb.append("&signseq=uin|p|verify_code|business_type|transaction_id");
						sb.append("&signstr=");
						StringBuffer unSignedMsg = new StringBuffer("uin|p|verify_code|business_type|transaction_id");
						unSignedMsg.append(session.getUin()).append(tmStr).append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").append(passwdStr).append(strVerifyCode).append("2").append(session.getYdtPrepay().transaction_id);
						String base64Msg = new Base64EncUtil().base64Encode(unSignedMsg.toString());
						base64Msg = FileUtil.encode(base64Msg);
						CertUtil certUtil = CertUtil.getInstance();
						certUtil.resetCertPath(this, callingPid);
						String userSignedMsg = certUtil.genUserSig(cn, base64Msg);
						if(userSignedMsg == null) {
							ret.errorMsg = getResources().getString(R.id.getui_notification_download_info_L);
							return ret;
						}
						sb.append(userSignedMsg);
					}
				} else {
					ret.method = 2;
				}
			} else {
				// Plain-card task 1: submits the code together with the prepay's bank fields and
				// the confirm URL.
				ret.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_exec_ydt.cgi?ver=2.0&chv=9&req_text=";
				ret.method = 1;
				sb = new StringBuffer();
				sb.append("token_id=");				
				sb.append(session.getGate().token_id);
				sb.append("&p=");
				PassWdEncUtil passwdEnc = new PassWdEncUtil();
				// This branch seeds the encryptor with the gate's timestamp instead of one it
				// generates. It BCD-encodes that same timestamp for both the p prefix and the
				// separate tm field.
				passwdEnc.setTimeStamp(session.getGate().time_stamp);
				
				passwdEnc.encryptPasswd(password);
				String tmStr = session.getGate().time_stamp;
				BCDEncUtil bcdEnc = new BCDEncUtil();
				tmStr = bcdEnc.BcdEncode(tmStr);
				String strRndStr=passwdEnc.getEncryptPasswd();
				sb.append(tmStr);
				sb.append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF");
				sb.append(strRndStr);
				sb.append("&tm=");
				sb.append(tmStr);
				sb.append("&bank_type=");				
				sb.append(ydtPrepay.bank_type);
				sb.append("&bank_data=");
				sb.append(Uri.encode(ydtPrepay.bank_data));
				sb.append("&pay_type=");
				sb.append(ydtPrepay.pay_type);
				sb.append("&request_text=");
				sb.append(ydtPrepay.request_text);
				sb.append("&bank_sign=");
				sb.append(ydtPrepay.bank_sign);
				sb.append("&verify_code=");
				sb.append(verifyInput.getText().toString().trim());
				sb.append("&confirm_url=");
				sb.append(ydtPrepay.confirm_url);
				//这里添加证书签名
				if("1".equals(login.is_certuser)) {
					String cn = login.currentCertID;
					if(cn != null) {
						sb.append("&cn=");
						sb.append(cn);
						// Here the signed text covers sp_id (taken from the gate's bargainor_id),
						// request_text, purchaser_id, p, the code, pay_type and bank_type, in that
						// order.
						sb.append("&signseq=sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");
						sb.append("&signstr=");
						StringBuffer unSignedMsg = new StringBuffer("sp_id|request_text|purchaser_id|p|verify_code|pay_type|bank_type");
						unSignedMsg.append(session.getGate().bargainor_id).
						append(ydtPrepay.request_text).
						append(ydtPrepay.purchaser_id).
						append(tmStr).
						append("F06EEC41F40952D6124BB16CBEBB073883A9FFCF").
						append(strRndStr).
						append(verifyInput.getText().toString().trim()).
						append(ydtPrepay.pay_type).
						append(ydtPrepay.bank_type);
						String base64Msg = new Base64EncUtil().base64Encode(unSignedMsg.toString());
						base64Msg = FileUtil.encode(base64Msg);
						CertUtil certUtil = CertUtil.getInstance();
						certUtil.resetCertPath(this, callingPid);
						String userSignedMsg = certUtil.genUserSig(cn, base64Msg);
						if(userSignedMsg == null) {
							ret.errorMsg = getResources().getString(R.id.getui_notification_download_info_L);
							return ret;
						}
						sb.append(userSignedMsg);
					}
				} else {
					ret.method = 2;
				}
			}
			break;

		// Task IDs other than 0 and 1 get a request with no url or body set.
		default:
			return ret;
		}

		// Only branches that built sb reach this line; the direct fast-pay task 0 and failed
		// signings returned earlier.
		ret.body = sb.toString();
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.gardatec.android.service.NetBaseActivity#handleResponse(int, java.lang.String)
	 */
	@Override
	public final void handleResponse(int taskID, String repXml) {
		// A null reply only shows a toast; no task-specific handling runs.
		if (repXml == null) {
			Toast.makeText(hostContext, R.id.getui_headsup_banner, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Task IDs other than 0 and 1 are ignored.
		switch (taskID) {
		case 0: {
			try {
				// On the fast-pay paths the reply replaces the session's prepay model only when
				// showRetcodeError passes. Task 1 then reads token, transaction_id and auth_params from
				// that model.
				if (fastPay || directFastPay) {
					Ydt_Prepay ydtPrepay = new Ydt_Prepay();
					ModelParser.parse(ydtPrepay, repXml);
					if (TenpayUtils.showRetcodeError(hostContext, ydtPrepay, callingPid))
						session.setYdtPrepay(ydtPrepay);
				} else {
					// The plain-card task 0 reply is only checked for its result code; nothing
					// from it is kept.
					BaseModel reportModel = new BaseModel();
					ModelParser.parse(reportModel, repXml);
					TenpayUtils.showRetcodeError(hostContext, reportModel, callingPid);
				}
				
			} catch(ParseException e) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}
				
		case 1: {
			try {
				Clpay_Exec_Balance balanceModel = new Clpay_Exec_Balance();
				ModelParser.parse(balanceModel, repXml);
				// On success the payment result is stored in the session before PaySuccessActivity
				// starts, and RESULT_OK with finish closes this screen.
				if (TenpayUtils.showRetcodeError(hostContext, balanceModel, callingPid)) {
					session.setSpData(balanceModel.sp_data);
					session.setCallbackUrl(balanceModel.callback_url);
					Intent intent = new Intent(this, PaySuccessActivity.class);
					intent.putExtra("CallingPid", callingPid);
					startActivity(intent);
					setResult(RESULT_OK);
					finish();
				}				
			} catch(ParseException e) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}
		
		}
	}

	/* (non-Javadoc)
	 * @see com.gardatec.android.service.NetBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.example.shoumeng_demo.R.layout.wepay_dialog);
		
		 // Without extras every field keeps its default, and callingPid stays null for the
		 // registration and session lookup below.
		 Bundle extras = getIntent().getExtras();
		    if (extras != null) {
		    	password = extras.getString("psd");
		    	callingPid = extras.getString("CallingPid");
		    	fastPay = extras.getBoolean("isFastPay", false);
		    	directFastPay = extras.getBoolean("isDirectFastPay", false);
		    	bankType = extras.getString("bank_type");
		    	bindSerial = extras.getString("bind_serial");
		    	chargeFee = extras.getString("charge_fee");
		    	mobile = extras.getString("mobile");
		    	request = extras.getString("req");
		    	bindFlag = extras.getString("bind_flag");
		    }
				
		// 调用活动登记
		PidRegistry.register(callingPid);
		// 取得会话信息
		session = TenpayService.sessions.get(callingPid);
		// With no session, a dialog is shown and setup stops, so verifyInput and the button
		// listeners are never set.
		if (session == null) {
			TenpayUtils.showMessageDialog(hostContext, "66200004", "Parameter Error", callingPid);
			return;
		}
		
		// The hint number comes from the prepay model for fast pay, from the mobile extra for
		// direct fast pay, and from the login for plain card.
		String strMobile = null;
		if (fastPay) {
			strMobile = session.getYdtPrepay().mobile;
		} else if (directFastPay) {
			strMobile = mobile;
		} else {
			strMobile = session.getLogin().mobileno;
		}
		
		//设置支付密码标题
		TextView label = (TextView) findViewById( com.example.shoumeng_demo.R.string.wepay_hint_paypwd );
		label.setText(2131099773);
		
		//设置短信输入提示
		label = (TextView)findViewById( com.example.shoumeng_demo.R.string.wepay_title_birthday);
		// The number is masked by keeping its first three characters and everything from index 7
		// on, so 12345678901 becomes 123****8901. A non-null number shorter than 7 characters
		// makes substring throw.
		StringBuffer labelStr = new StringBuffer();
		labelStr.append(getResources().getString(2131099757));
		if (strMobile != null) {
			labelStr.append(strMobile.substring(0, 3));
		}
		labelStr.append("****");
		if (strMobile != null) {
			labelStr.append(strMobile.substring(7));
		}
		labelStr.append(getResources().getString(2131099758));
		label.setText(labelStr.toString(), TextView.BufferType.SPANNABLE);
		Spannable sp = (Spannable)label.getText();
		// The offsets 8 and 19 are fixed and not computed from the text. An 11-character number
		// fills 8 to 19 only after an 8-character prefix, and the text must be at least 19
		// characters long.
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(com.example.shoumeng_demo.R.xml.wepay_idcard)), 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), 19, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// 取得动态验证码编辑框对象
		verifyInput = (EditText)findViewById(com.example.shoumeng_demo.R.string.wepay_verify);
		// For bank type 2033 the code field accepts general text instead of the layout's input
		// type.
		if ("2033".equals(session.getYdtPrepay().bank_type)) {
			verifyInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
			
		// 取得按钮句柄
		Button verifyButton = (Button)findViewById(com.example.shoumeng_demo.R.string.wepay_verify_idcard);
		Button resendButton = (Button)findViewById(com.example.shoumeng_demo.R.string.wepay_verify_cvv2);
		// 设置按钮监听器
		resendButton.setOnClickListener(new ResendListener(this));
		verifyButton.setOnClickListener(new VerifyListener(this));
	}
	
}
