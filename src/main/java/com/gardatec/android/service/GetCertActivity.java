/*
 * Obtains a user certificate through two requests to one endpoint. Task 0 sends request_type 3301
 * and only checks the reply's result code. Task 1 builds a certificate signing request from the
 * session's login data, adds the typed verification code and sends it as request_type 2301. If
 * task 1 succeeds and the reply carries a certificate, it is imported through CertUtil, its ID
 * becomes the login's currentCertID (the cn that ExecYdtActivity signs with) and the activity
 * finishes; result code 66221151 instead offers retry or cancel.
 */
package com.gardatec.android.service;

import com.gardatec.android.PidRegistry;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Cert_Interface;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;

import tencent.com.cftutils.CertUtil;

/**
 * 描述：证书申请协商包处理
 */
public class GetCertActivity extends NetBaseActivity {

	/*
	 * 成员变量
	 */
	PaySession session;
	/**
	 * Key for the session lookup; also passed to CertUtil.resetCertPath and the error helpers.
	 */
	String callingPid;
	/**
	 * Written by task 1 from the input field; nothing else in this class reads it.
	 */
	String verifyCode = null;
	EditText verifyInput;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.gardatec.android.service.NetBaseActivity#buildRequest(int)
	 */
	@Override
	public final HttpRequest buildRequest(int taskID) {
		HttpRequest ret = new HttpRequest();

		// 设置请求包的地址
		ret.method = 1;
		ret.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_cert_interface.cgi?ver=2.0&chv=9&req_text=";

		switch (taskID) {
		case 0:
			ret.body = "request_type=3301";
			break;
		case 1:
			Cl_Login login = session.getLogin();

			StringBuffer sb = new StringBuffer();
			sb.append("request_type=2301");
			sb.append("&op_type=2");
			sb.append("&card_type=1");
			sb.append("&card_id=1111111111111");
			sb.append("&card_path=/data/data/com.gardatec.android.service/");
			sb.append("&crt_csr=");
			CertUtil certUtil = CertUtil.getInstance();
			// Here and wherever CertUtil is used in these activities, resetCertPath is called with
			// this caller's pid first, because the instance comes from getInstance.
			certUtil.resetCertPath(this, callingPid);
			// The CSR takes the true name raw, while the true_name field below sends it
			// URI-encoded.
			String strCertApplyCSR = certUtil.getCertApplyCSR(login.cftuid,
					login.purchaser_true_name, session.getUin(), login.client_ip);
			sb.append(strCertApplyCSR);
			sb.append("&crt_type=");
			sb.append("2");
			sb.append("&true_name=");
			sb.append(Uri.encode(login.purchaser_true_name));
			sb.append("&qqid=");
			sb.append(session.getUin());
			sb.append("&mobile_no=");
			sb.append(login.mobileno);
			sb.append("&crt_addr=");
			// crt_addr is the device model string, URI-encoded.
			sb.append(Uri.encode(android.os.Build.MODEL));
			sb.append("&client_ip=");
			sb.append(login.client_ip);

			verifyCode = verifyInput.getText().toString().trim();
			sb.append("&verifycode=");
			sb.append(verifyCode);
			ret.body = sb.toString();
			break;
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gardatec.android.service.NetBaseActivity#handleResponse(int,
	 * java.lang.String)
	 */
	@Override
	public final void handleResponse(int taskID, String repXml) {
		// A null reply only shows a toast.
		if (repXml == null) {
			Toast.makeText(hostContext, R.id.getui_headsup_banner,
					Toast.LENGTH_SHORT).show();
			return;
		}

		switch (taskID) {
		case 0: {
			try {
				// The task 0 reply is only checked for its result code; nothing from it is kept.
				BaseModel reportModel = new BaseModel();
				ModelParser.parse(reportModel, repXml);
				TenpayUtils.showRetcodeError(hostContext, reportModel, callingPid);
			} catch (ParseException e) {
				TenpayUtils.showToast(hostContext);
			}
		}
			break;

		case 1:
			try {
				Cl_Cert_Interface clCertInterface = new Cl_Cert_Interface();
				ModelParser.parse(clCertInterface, repXml);
				// This retcode is checked before showRetcodeError. It gets a retry or cancel dialog
				// instead of the generic result handling, then returns.
				if ("66221151".equals(clCertInterface.retcode)) {
					new AlertDialog.Builder(hostContext)
							.setTitle(2131099764)
							.setMessage(R.id.getui_notification__style2_title)
							.setPositiveButton(R.id.getui_notification_icon2,
									new CertRetryListener(this))
							.setNegativeButton(2131099887,
									new CertCancelListener(this)).create()
							.show();
					return;
				}

				// A successful reply without crt does nothing, and the activity stays open.
				if (TenpayUtils.showRetcodeError(hostContext, clCertInterface, callingPid)) {
					String crt = clCertInterface.getCrt();
					if (crt != null) {
						CertUtil certUtil = CertUtil.getInstance();
						certUtil.resetCertPath(this, callingPid);
						certUtil.importCert(crt);
						// Storing the ID on the session's login makes it the cn used by later
						// signed payment requests.
						session.getLogin().currentCertID = certUtil.getCertId();
						// The keyboard is hidden before finish closes the screen.
						InputMethodManager imm = (InputMethodManager) verifyInput
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(verifyInput
								.getWindowToken(), 0);
						finish();
					}
				}
			} catch (ParseException e) {
				TenpayUtils.showToast(hostContext);
			}
			break;

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gardatec.android.service.NetBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.example.shoumeng_demo.R.layout.wepay_dialog);

		// 取得调用PID
		callingPid = getIntent().getStringExtra("CallingPid");

		// 调用活动登记
		PidRegistry.register(callingPid);
		// 取得会话信息
		session = TenpayService.sessions.get(callingPid);
		// With no session, the dialog is shown and the views, listeners and progress step below
		// are never set up.
		if (session == null) {
			TenpayUtils.showMessageDialog(hostContext,
					"66200004",
					"Parameter Error", callingPid);
			return;
		}

		// 设置支付密码标题
		TextView label = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_hint_paypwd);
		label.setText(2131099774);

		// 设置短信输入提示
		label = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_title_birthday);
		// Masking and coloring run only for a non-null number; a null number gets prefix and
		// suffix with no spans. As on the payment screen, the fixed offsets 8 and 19 match the
		// masked part only for an 11-character number after an 8-character prefix.
		String strMobileNo = session.getLogin().mobileno;
		if (strMobileNo != null) {
			StringBuilder buf = new StringBuilder(getResources().getString(
					2131099757));
			buf.append(strMobileNo.substring(0, 3));
			buf.append("****");
			buf.append(strMobileNo.substring(7));
			buf.append(getResources().getString(2131099758));
			label.setText(buf.toString(), TextView.BufferType.SPANNABLE);
			Spannable sp = (Spannable) label.getText();
			sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(
					com.example.shoumeng_demo.R.xml.wepay_idcard)), 8, 19,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.BLACK), 19, sp.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			label.setText(getResources().getString(
					2131099757)
					+ getResources().getString(2131099758),
					TextView.BufferType.SPANNABLE);
		}

		// 取得动态验证码编辑框对象
		verifyInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_verify);

		// 取得按钮句柄
		Button verifyButton = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_verify_idcard);
		Button resendButton = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_verify_cvv2);
		// The resend button reuses the title's string resource, and both buttons get
		// certificate-specific listeners.
		resendButton.setText(2131099774);
		// 设置按钮监听器
		resendButton.setOnClickListener(new CertResendListener(this));
		verifyButton.setOnClickListener(new CertVerifyListener(this));
		
		// 开始获取证书申请包
		showProgressWithMessage(0,
				R.id.getui_big_notification_icon);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gardatec.android.service.NetBaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// onCreate 在会话缺失时提前返回，此时编辑框尚未取得
		if (verifyInput != null) {
			InputMethodManager imm = (InputMethodManager) verifyInput.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(verifyInput.getWindowToken(), 0);
		}

		super.onDestroy();
	}

}
