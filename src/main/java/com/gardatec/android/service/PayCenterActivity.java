/*
 * Runs a checkout screen offering five payment modes, chosen by payMode: account balance, online
 * bank, a bound quick-pay card, and mobile quick pay with either a new or a bound card. onCreate
 * looks up the PaySession, login and order gate for the calling PID, wires every view and
 * listener, and picks the starting mode from payTypeSupport; updateTabs then shows only the panel
 * and submit button of the current mode. onPayClicked checks the inputs for that mode and calls
 * showProgressWithMessage with an action code. buildRequest and handleResponse switch on the same
 * codes, building the HTTP request for a code and interpreting the server text that comes back.
 * Responses fill bank pickers, refresh the balance, fetch gate data and resubmit, or hand off to
 * result and SMS activities, whose outcomes return through onActivityResult.
 */
package com.gardatec.android.service;

import com.gardatec.android.PidRegistry;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.gardatec.android.dialog.AmountValidator;
import com.gardatec.android.dialog.FileUtil;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Bank;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Query_Account;
import com.gardatec.android.models.Clpay_Eposbank_Query;
import com.gardatec.android.models.Clpay_Exec_Balance;
import com.gardatec.android.models.Clpay_Exec_Bank;
import com.gardatec.android.models.Clpay_Gate;
import com.gardatec.android.models.Clpay_Ydtbank_Query;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;
import com.gardatec.android.models.Ydt_Prepay;
import com.gardatec.android.view.MyKeyboard;
import com.gardatec.android.view.TenpayInputLable;
import com.gardatec.android.view.TenpayTitledEditText;
import com.jedigames.p16.shoumeng_juhe2.R;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.Base64EncUtil;
import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class PayCenterActivity extends NetBaseActivity {
	/**
	 * Set in onCreate only when the request parameter order_type is "1". Balance payment then uses
	 * action 9 instead of 0, online bank uses the merged bankgate URL, and the description comes
	 * from the first entry of mOrderInfoList.
	 */
	boolean isMultiOrder;
	/**
	 * Submit button for modes 2, 3 and 4; updateTabs shows it in place of confirmButton for those
	 * modes.
	 */
	Button fastPayButton;
	TextView totalFeeView;
	Button mobileTab;
	/**
	 * Gate fetched by action 6 while payMode is 2, and null until then. The non-fastpay branch of
	 * buildRequest case 2 reads its time_stamp, bargainor_id and request_text, so onPayClicked
	 * fetches it first when it is still null.
	 */
	Clpay_Gate bindGate;
	boolean isResumed = true;
	/**
	 * 0：余额支付，1：网银支付，2：信用卡快捷支付，3：手机快捷支付（新卡），4：手机快捷支付（已绑定卡）
	 */
	int payMode;
	int retryCount;

	/**
	 * Body of the last new-card quick-pay request (action 3). It is kept so that handleResponse
	 * case 3 can pass it on to ExecYdtActivity under "req".
	 */
	String pendingRequest;

	/**
	 * Indexes 0, 1, 3 and 5 are read here: balance tab, online-bank tab, credit quick-pay tab, and
	 * the mobile tab together with the unbind button. A zero at an index disables and greys that
	 * tab.
	 */
	int[] payTypeSupport; // 支持的支付方式
	// 余额不足时显示的差额
	TextView differenceView;
	TextView balanceView;
	String lastBalance = "0";
	LinearLayout balanceRow;
	// =====================================================================
	// components
	// =====================================================================

	// 余额支付的选择密码
	LinearLayout balancePanel;
	TenpayTitledEditText passwordInput;
	Button balanceTab;
	Button bankTab;
	Button selectCardButton;
	ScrollView scrollContainer;
	LinearLayout creditPanel;

	LinearLayout extraPanel;
	Button confirmButton;
	Button queryButton;
	TextView totalFeeLabel;
	String defaultAmount = "0";
	TenpayInputLable ebankPicker;
	/**
	 * Bank list from action 7. Picker positions match list positions because loadEbankBanks fills
	 * ebankPicker in list order, and buildRequest case 1 depends on that match.
	 */
	Clpay_Eposbank_Query ebankQuery;

	// 网银支付的选择银行
	LinearLayout bankTransferPanel;
	TextView noBankHint;
	// 已绑定快捷支付卡 tab
	Button creditTab;
	TableRow smsResendRow;
	TextView smsSendLabel;
	Button unbindButton;

	TenpayInputLable creditBankPicker;
	EditText debitCardInput;

	TextView phoneCardTotalView;
	TableRow firstSelectRow;
	TextView cardInfoView;
	ViewFlipper stepFlipper;
	TableLayout bankTable;
	LinearLayout newCardPanel;
	/**
	 * Bank list from action 4, used by modes 3 and 4. buildRequest and handleResponse index it
	 * with ydtBankPicker's selected index.
	 */
	Clpay_Ydtbank_Query ydtBankQuery;

	MyKeyboard keyboard;
	EditText ydtPasswordInput;
	TenpayInputLable ydtBankPicker;
	TextView payFailView;

	// 新卡新输入卡号等信息的对话框内容
	EditText cardNumberInput;
	EditText cvvInput;
	EditText mobileInput;

	CheckBox agreeCheckBox;
	TextView protocolLink;
	TextView noCardHint;
	CheckBox bindCheckBox;

	// 有效期
	LinearLayout expiryPanel;
	EditText expiryYearInput;
	EditText expiryMonthInput;
	/**
	 * Key into TenpayService.sessions, requestParams, lockMap and resultMap. Every child activity
	 * receives it as the "CallingPid" extra.
	 */
	protected String callingPid;// 调用进程的PID
	// client & session & order & login info
	protected PaySession session;
	Cl_Login loginInfo;
	/**
	 * Gate of the order taken from the session in onCreate. Every request body built here uses its
	 * token_id. Its balance field is overwritten by the action 8 response, and later checks
	 * compare total_fee against that new value.
	 */
	Clpay_Gate orderGate;

	/**
	 * 显示错误信息对话框
	 * 
	 * @param offerNewCard
	 */
	private void showErrorDialog(final boolean offerNewCard) {
		// Builds a non-cancelable dialog on hostContext. offerNewCard selects the message and the
		// positive listener: ConfirmPositiveListener when true, ErrorDismissListener otherwise.
		// Action 5 passes the server's has_unbind_fastpay flag, and onPayClicked mode 2 passes
		// true when no bound card is chosen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				PayCenterActivity.this.hostContext);
		dialog.setTitle(2131099849);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogKeyListener(this));
		if (offerNewCard) {
			dialog.setMessage(2131099865);
			dialog.setPositiveButton(com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_icon2,
					new ConfirmPositiveListener(this));
			dialog.setCancelable(false);
		} else {
			dialog.setMessage(2131099850);
			dialog.setPositiveButton(com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_icon2,
					new ErrorDismissListener(this));

		}
		dialog.create().show();
	}

	// =====================================================================
	/**
	 * 绑定网银信息到对话框
	 */
	final void loadEbankBanks() {
		// With no query or a null list, it shows the no-bank hint and leaves the picker unchanged.
		// An empty list gives the picker an empty array. onPayClicked mode 1 checks for an empty
		// list before it sends action 1.
		if (ebankQuery == null || ebankQuery.banks == null) {
			noBankHint.setText(2131099854);
			return;
		}
		// Names are copied in list order, so the picker's selected index can be used directly as
		// an index into ebankQuery.banks.
		final String[] bankNames = new String[ebankQuery.banks.size()];
		for (int i = 0; i < bankNames.length; i++) {
			bankNames[i] = ebankQuery.banks.get(i).name;
		}
		ebankPicker.setItems(bankNames);
	}

	// =====================================================================
	final void loadYdtBanks() {
		if (ydtBankQuery == null || ydtBankQuery.banks == null
				|| ydtBankQuery.banks.size() == 0) {
			ydtBankPicker.setItems(new String[] { PayCenterActivity.this
					.getResources().getString(2131099894) });
		} else {
			String[] bankNames = new String[ydtBankQuery.banks.size()];
			for (int i = 0; i < bankNames.length; i++) {
				// An entry with a non-empty card tail becomes name, then a resource string, then
				// the tail, then ")". Bank "X" with tail "1234" shows as "X", the resource text,
				// "1234)". An empty or null tail shows only the name.
				String cardTail = ydtBankQuery.banks.get(i).card_tail;
				if (cardTail != null && cardTail.length() != 0) {
					bankNames[i] = ydtBankQuery.banks.get(i).name
							+ PayCenterActivity.this.getResources().getString(
									com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_L_line3)
							+ cardTail + ")";
				} else {
					bankNames[i] = ydtBankQuery.banks.get(i).name;
				}
			}
			ydtBankPicker.setItems(bankNames);
		}
	}

	/**
	 * Fills the credit quick-pay picker from the bound-card query stored in the session, or
	 * installs the same placeholder as loadYdtBanks when there is none. onPayClicked mode 2 treats
	 * the placeholder as no card chosen.
	 */
	final void loadCreditBanks() {
		if (session.getBindBankQuery() != null && session.getBindBankQuery().banks != null
				&& session.getBindBankQuery().banks.size() != 0) {
			String[] bankNames = new String[session.getBindBankQuery().banks.size()];
			for (int i = 0; i < bankNames.length; i++) {
				String cardTail = session.getBindBankQuery().banks.get(i).card_tail;
				// Only null is tested here, so an empty card tail still gets the resource suffix
				// and a bare ")".
				if (cardTail != null) {
					bankNames[i] = session.getBindBankQuery().banks.get(i).name
							+ PayCenterActivity.this.getResources().getString(
									com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_L_line3)
							+ cardTail + ")";
				} else {
					bankNames[i] = session.getBindBankQuery().banks.get(i).name;
				}
			}
			creditBankPicker.setItems(bankNames);
		} else {
			creditBankPicker.setItems(new String[] { PayCenterActivity.this
					.getResources().getString(2131099894) });
		}
	}

	/**
	 * Maps an action code to an HttpRequest with method, url and body; a code it does not handle
	 * returns an empty request. Password actions encrypt the password with PassWdEncUtil and
	 * BCD-encode a timestamp. For a cert user with a current cert ID, the body carries a signseq
	 * field list and a signature over plaintext built in that same field order. If signing returns
	 * null, errorMsg is set and the switch is left at once with body unset. A non-cert user gets
	 * method 2 instead of 1.
	 */
	@Override
	public final HttpRequest buildRequest(int action) {

		HttpRequest request = new HttpRequest();
		switch (action) {
		// Merged balance payment used for multi-order checkouts. It matches case 0 except that the
		// signed text covers every order's request_text and begins with merge_spid.
		case 9: {
			request.method = 1;
			request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_exec_merge_balance.cgi?ver=2.0&chv=9&req_text=";
			StringBuffer requestBufBalance = new StringBuffer();
			requestBufBalance.append("token_id=");
			requestBufBalance.append(orderGate.token_id);
			requestBufBalance.append("");

			// 对支付密码加密
			String password = passwordInput.getText().toString();
			PassWdEncUtil pwdEnc = new PassWdEncUtil();
			// The encryptor and the BCD-encoded value sent with it both use orderGate.time_stamp,
			// so the server sees the timestamp the password was encrypted with.
			pwdEnc.setTimeStamp(orderGate.time_stamp);
			pwdEnc.encryptPasswd(password);
			String timeStamp = orderGate.time_stamp;
			BCDEncUtil bcd = new BCDEncUtil();
			timeStamp = bcd.BcdEncode(timeStamp);
			String partPwd = pwdEnc.getEncryptPasswd();
			requestBufBalance.append(timeStamp);
			requestBufBalance.append("");
			requestBufBalance.append(partPwd);

			// A cert user with no currentCertID keeps method 1 and sends no signature fields.
			if ("1".equals(loginInfo.is_certuser)) {
				if (loginInfo.currentCertID != null) {
					// << 使用证书
					requestBufBalance.append("");
					requestBufBalance.append(loginInfo.currentCertID);
					// 签名串所对应的字段序列
					requestBufBalance
							.append("&signseq=sp_id|vid|p|request_num|request_text");
					// Appends one field name per extra order, starting at 2. Three orders give
					// "|request_text_2|request_text_3", and a single order adds nothing.
					for (int i = 2; i < orderGate.mOrderInfoList.size() + 1; i++) {
						requestBufBalance.append("|request_text_" + i);
					}
					// 待签名的明文串
					StringBuffer requestTextBufBalance = new StringBuffer();
					requestTextBufBalance
							.append("sp_id|vid|p|request_num|request_text");
					for (int i = 2; i < orderGate.mOrderInfoList.size() + 1; i++) {
						requestTextBufBalance.append("|request_text_" + i);
					}
					// Values follow the signseq order: merge_spid, BCD timestamp, encrypted
					// password, order count, then each order's request_text in list order.
					requestTextBufBalance.append(orderGate.merge_spid);
					requestTextBufBalance.append(timeStamp);
					requestTextBufBalance.append("");
					requestTextBufBalance.append(partPwd);
					requestTextBufBalance
							.append(orderGate.mOrderInfoList.size());
					for (int i = 0; i < orderGate.mOrderInfoList.size(); i++) {
						requestTextBufBalance
								.append(orderGate.mOrderInfoList.get(i).request_text);
					}
					// 明文串base64编码后取摘要
					Base64EncUtil b64Enc = new Base64EncUtil();
					// The plaintext is base64-encoded and passed through FileUtil.encode, and the
					// result is what genUserSig signs.
					String signSource = FileUtil.encode(b64Enc
							.base64Encode(requestTextBufBalance.toString()));
					CertUtil certUtil = CertUtil.getInstance();
					// The certificate path is reset for this calling PID before each signature is
					// generated.
					certUtil.resetCertPath(PayCenterActivity.this, callingPid);
					// 使用用户证书签名
					String userSignature = certUtil.genUserSig(
							loginInfo.currentCertID, signSource);
					if (userSignature == null) {
						request.errorMsg = PayCenterActivity.this.getResources()
								.getString(
										com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_download_info_L);
						// This break leaves the whole switch, so request.body stays unset and
						// errorMsg carries the message for the caller.
						break;
					}
					requestBufBalance.append("&signstr=");
					requestBufBalance.append(userSignature);
				}
			} else {
				// << 不使用证书
				request.method = 2;
			}

			// Reached only when signing succeeded or was not needed.
			request.body = requestBufBalance.toString();
			break;
		}
		// Single-order balance payment. Its signature covers sp_id|vid|p|request_text, filled with
		// bargainor_id, timestamp, encrypted password and the gate's request_text.
		case 0: { // << 余额支付

			request.method = 1;
			request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_exec_balance.cgi?ver=2.0&chv=9&req_text=";
			StringBuffer requestBufBalance = new StringBuffer();
			requestBufBalance.append("token_id=");
			requestBufBalance.append(orderGate.token_id);
			requestBufBalance.append("");

			// ---------------------------
			// 对支付密码加密
			String password = passwordInput.getText().toString();
			PassWdEncUtil pwdEnc = new PassWdEncUtil();
			pwdEnc.setTimeStamp(orderGate.time_stamp);
			pwdEnc.encryptPasswd(password);
			String timeStamp = orderGate.time_stamp;
			BCDEncUtil bcd = new BCDEncUtil();
			timeStamp = bcd.BcdEncode(timeStamp);
			String partPwd = pwdEnc.getEncryptPasswd();
			requestBufBalance.append(timeStamp);
			requestBufBalance.append("");
			requestBufBalance.append(partPwd);

			if ("1".equals(loginInfo.is_certuser)) {
				if (loginInfo.currentCertID != null) {
					// << 使用证书
					requestBufBalance.append("");
					requestBufBalance.append(loginInfo.currentCertID);
					// 签名串所对应的字段序列
					requestBufBalance
							.append("&signseq=sp_id|vid|p|request_text&signstr=");
					// spid|vid|p|request_text明文串
					StringBuffer requestTextBufBalance = new StringBuffer();
					requestTextBufBalance.append("sp_id|vid|p|request_text");
					requestTextBufBalance.append(orderGate.bargainor_id);
					requestTextBufBalance.append(timeStamp);
					requestTextBufBalance.append("");
					requestTextBufBalance.append(partPwd);
					requestTextBufBalance.append(orderGate.request_text);
					// 明文串base64编码后取摘要
					Base64EncUtil b64Enc = new Base64EncUtil();
					String signSource = FileUtil.encode(b64Enc
							.base64Encode(requestTextBufBalance.toString()));
					CertUtil certUtil = CertUtil.getInstance();
					certUtil.resetCertPath(PayCenterActivity.this, callingPid);
					// 使用用户证书签名
					String userSignature = certUtil.genUserSig(
							loginInfo.currentCertID, signSource);
					if (userSignature == null) {
						request.errorMsg = PayCenterActivity.this.getResources()
								.getString(
										com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_download_info_L);
						break;
					}
					requestBufBalance.append(userSignature);
				}
			} else {
				// << 不使用证书
				request.method = 2;
			}

			request.body = requestBufBalance.toString();
			break;
		}
		// Online-bank payment. The bank code is read from ebankQuery at the picker's selected
		// index, and onPayClicked only reaches this action when that list is non-empty.
		case 1: { // << 网银支付

			request.method = 1;
			if (isMultiOrder) {
				request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_exec_merge_bankgate.cgi?ver=2.0&chv=9&req_text=";
			} else {
				request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_exec_bankgate.cgi?ver=2.0&chv=9&req_text=";
			}
			StringBuffer requestBufExecBank = new StringBuffer();
			requestBufExecBank.append("token_id=");
			requestBufExecBank.append(orderGate.token_id);
			requestBufExecBank.append("&bank_type=");
			requestBufExecBank.append(ebankQuery.banks.get(
					ebankPicker.getSelectedIndex()).code);
			request.body = requestBufExecBank.toString();

			break;
		}

		// Bound quick-pay card. FASTPAY_CREDIT and FASTPAY_DEBIT cards go to the bindpay endpoint
		// with bind serial and charge fee. Any other type goes to the prepay endpoint, which uses
		// bindGate data and can be signed.
		case 2: { // << 信用卡快捷支付
			StringBuffer requestBufYdtPrepay = new StringBuffer();
			requestBufYdtPrepay.append("token_id=");
			requestBufYdtPrepay.append(orderGate.token_id);
			requestBufYdtPrepay.append("&bank_type=");// 银行代码
			requestBufYdtPrepay
					.append(session.getBindBankQuery().banks.get(
							creditBankPicker.getSelectedIndex()).code);

			Bank selectedBank = session.getBindBankQuery().banks
					.get(creditBankPicker.getSelectedIndex());
			if ("FASTPAY_CREDIT".equals(selectedBank.type)
					|| "FASTPAY_DEBIT".equals(selectedBank.type)) {
				request.method = 1;
				request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_fastpay_bindpay.cgi?ver=2.0&chv=9&req_text=";

				requestBufYdtPrepay.append("");

				String password = debitCardInput.getText().toString();
				String partPwd;

				// 对支付密码加密
				PassWdEncUtil pwdEnc = new PassWdEncUtil();
				// No timestamp is set before encrypting here, so the timestamp sent is read back
				// from the encryptor afterwards.
				pwdEnc.encryptPasswd(password);
				partPwd = pwdEnc.getEncryptPasswd();

				String timeStamp = pwdEnc.getTimeStamp();
				BCDEncUtil bcd = new BCDEncUtil();
				timeStamp = bcd.BcdEncode(timeStamp);

				requestBufYdtPrepay.append(timeStamp);
				requestBufYdtPrepay.append("");
				requestBufYdtPrepay.append(partPwd);

				requestBufYdtPrepay.append("&bind_serial=");// 已经绑定的卡序列号
				requestBufYdtPrepay.append(selectedBank.bind_serialno);
				requestBufYdtPrepay.append("&charge_fee=");// 费率
				requestBufYdtPrepay.append(selectedBank.charge_fee);
			} else {
				request.method = 1;
				request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_ydt_prepay.cgi?ver=2.0&chv=9&req_text=";

				requestBufYdtPrepay.append("");

				String password = debitCardInput.getText().toString();
				String partPwd;

				// 对支付密码加密
				PassWdEncUtil pwdEnc = new PassWdEncUtil();
				// bindGate must already be set at this point; onPayClicked runs action 6 first for
				// non-fastpay cards while it is null.
				pwdEnc.setTimeStamp(bindGate.time_stamp);
				pwdEnc.encryptPasswd1(password);

				String timeStamp = bindGate.time_stamp;
				BCDEncUtil bcd = new BCDEncUtil();
				timeStamp = bcd.BcdEncode(timeStamp);
				partPwd = pwdEnc.getEncryptPasswd();

				requestBufYdtPrepay.append(timeStamp);
				requestBufYdtPrepay.append("");
				requestBufYdtPrepay.append(partPwd);

				if ("1".equals(loginInfo.is_certuser)) {
					if (loginInfo.currentCertID != null) {
						// << 使用证书
						requestBufYdtPrepay.append("");
						requestBufYdtPrepay
								.append(loginInfo.currentCertID);
						// 签名串所对应的字段序列
						requestBufYdtPrepay
								.append("&signseq=sp_id|vid|p|bank_type|request_text&signstr=");
						// spid|vid|p|bank_type|request_text明文串
						StringBuffer bindrequestTextBufBalance = new StringBuffer();
						bindrequestTextBufBalance
								.append("sp_id|vid|p|bank_type|request_text");
						bindrequestTextBufBalance
								.append(bindGate.bargainor_id);
						bindrequestTextBufBalance.append(timeStamp);
						bindrequestTextBufBalance.append("");
						bindrequestTextBufBalance.append(partPwd);
						// The bank code sits between the password and request_text, matching its
						// place in the signseq list sp_id|vid|p|bank_type|request_text.
						bindrequestTextBufBalance.append(session.getBindBankQuery().banks
								.get(creditBankPicker.getSelectedIndex()).code);
						bindrequestTextBufBalance
								.append(bindGate.request_text);
						// 明文串base64编码后取摘要
						Base64EncUtil b64Enc = new Base64EncUtil();
						String signSource = FileUtil.encode(b64Enc
								.base64Encode(bindrequestTextBufBalance
										.toString()));
						CertUtil certUtil = CertUtil.getInstance();
						certUtil.resetCertPath(PayCenterActivity.this,
								callingPid);
						// 使用用户证书签名
						String userSignature = certUtil.genUserSig(
								loginInfo.currentCertID, signSource);
						if (userSignature == null) {
							request.errorMsg = PayCenterActivity.this
									.getResources()
									.getString(
											com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_download_info_L);
							break;
						}
						requestBufYdtPrepay.append(userSignature);
					}
				} else {
					// << 不使用证书
					request.method = 2;
				}
			}
			request.body = requestBufYdtPrepay.toString();
			break;

		}
		// Gate fetch before paying. pay_type is 4 in mode 2 and 2 in mode 1. Other modes send the
		// parameter name with no value.
		case 6: {// << 信用卡第一次支付拉取gate信息
			request.method = 1;
			request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_gate.cgi?ver=2.0&chv=9&req_text=";
			StringBuffer requestBufYdtGate = new StringBuffer();
			requestBufYdtGate.append("token_id=");
			requestBufYdtGate.append(orderGate.token_id);
			requestBufYdtGate.append("&pay_type=");
			if (payMode == 2) {
				requestBufYdtGate.append(4);
			} else if (payMode == 1) {
				requestBufYdtGate.append(2);
			}
			request.body = requestBufYdtGate.toString();
			break;
		}
		// New-card quick payment. It sends the card number, mobile, charge fee, validity as year
		// followed by a zero-padded month (year "25", month "3" gives "2503"), and the CVV only
		// when the bank's needcvc is "1".
		case 3: { // ＜＜新卡快捷支付

			request.method = 1;
			request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_fastpay_pay.cgi?ver=2.0&chv=9&req_text=";
			Bank selectedBank = ydtBankQuery.banks
					.get(ydtBankPicker.getSelectedIndex());
			StringBuffer requestBufYdtPay = new StringBuffer();
			requestBufYdtPay.append("token_id=");
			requestBufYdtPay.append(orderGate.token_id);
			requestBufYdtPay.append("");
			// ----------------------------------------------------------
			// 对支付密码加密
			String password = ydtPasswordInput.getText().toString();
			PassWdEncUtil pwdEnc = new PassWdEncUtil();
			pwdEnc.setTimeStamp(orderGate.time_stamp);
			pwdEnc.encryptPasswd(password);

			BCDEncUtil bcd = new BCDEncUtil();
			requestBufYdtPay.append(bcd.BcdEncode(orderGate.time_stamp));
			requestBufYdtPay.append("");
			requestBufYdtPay.append(pwdEnc.getEncryptPasswd());
			requestBufYdtPay.append("&bank_type=");// 银行代码
			requestBufYdtPay.append(selectedBank.code);
			requestBufYdtPay.append("&bank_card_id=");// 卡号
			requestBufYdtPay.append(cardNumberInput.getText().toString());
			requestBufYdtPay.append("&valid_thru=");// 有效期
			String strMonth = expiryMonthInput.getText().toString().trim();
			String strYear = expiryYearInput.getText().toString().trim();
			if (strMonth.length() == 1) {
				strMonth = "0" + strMonth;
			}
			requestBufYdtPay.append(strYear);
			requestBufYdtPay.append(strMonth);
			requestBufYdtPay.append("");
			if ("1".equals(selectedBank.needcvc)) {
				requestBufYdtPay.append(cvvInput.getText().toString());
			}
			requestBufYdtPay.append("&mobile=");
			requestBufYdtPay.append(mobileInput.getText().toString());
			requestBufYdtPay.append("&charge_fee=");
			requestBufYdtPay.append(selectedBank.charge_fee);
			requestBufYdtPay.append("");
			// Saved so handleResponse case 3 can forward the exact body to ExecYdtActivity.
			pendingRequest = requestBufYdtPay.toString();
			request.body = requestBufYdtPay.toString();
			break;
		}
		// Bank list for mobile quick pay. Compared with case 5 it sends unbind_flag=1 and adds
		// only_fastpay=1; its response lands in ydtBankQuery.
		case 4: { // << 查询可用的快捷支付银行
			request.method = 0;
			request.url = "";

			StringBuffer b = new StringBuffer();
			b.append("&query_type=PAY");
			b.append("&token_id=");
			b.append(orderGate.token_id);
			b.append("&unbind_flag=");
			b.append(1);
			b.append("&only_fastpay=");
			b.append(1);
			b.append("&fastpay_debit=");
			b.append(1);
			request.body = b.toString();
			break;
		}

		// Mobile quick pay with a card already bound, taken from ydtBankQuery at the picker index.
		// The password is trimmed here, unlike case 3, and the timestamp comes from the encryptor.
		case 10: { // << 已绑定卡快捷支付
			request.method = 1;
			request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_fastpay_bindpay.cgi?ver=2.0&chv=9&req_text=";
			Bank selectedBank = ydtBankQuery.banks
					.get(ydtBankPicker.getSelectedIndex());
			StringBuffer requestBufYdtUnBindpay = new StringBuffer();

			requestBufYdtUnBindpay.append("token_id=");
			requestBufYdtUnBindpay.append(orderGate.token_id);
			requestBufYdtUnBindpay.append("&bank_type=");// 银行代码
			requestBufYdtUnBindpay.append(selectedBank.code);
			requestBufYdtUnBindpay.append("&bind_serial=");// 已经绑定的卡序列号
			requestBufYdtUnBindpay.append(selectedBank.bind_serialno);
			requestBufYdtUnBindpay.append("");
			String password = ydtPasswordInput.getText().toString()
					.trim();
			String partPwd;

			// 对支付密码加密
			PassWdEncUtil pwdEnc = new PassWdEncUtil();
			pwdEnc.encryptPasswd(password);
			partPwd = pwdEnc.getEncryptPasswd();

			String timeStamp = pwdEnc.getTimeStamp();
			BCDEncUtil bcd = new BCDEncUtil();
			timeStamp = bcd.BcdEncode(timeStamp);
			requestBufYdtUnBindpay.append(timeStamp);
			requestBufYdtUnBindpay.append("");
			requestBufYdtUnBindpay.append(partPwd);
			requestBufYdtUnBindpay.append("&charge_fee=");// 费率
			requestBufYdtUnBindpay.append(selectedBank.charge_fee);

			request.body = requestBufYdtUnBindpay.toString();
			break;
		}

		// Online-bank list query with an empty body; handleResponse case 7 caches the response.
		case 7: {// << 网银支付 获取银行列表信息
			request.method = 0;
			request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_wapbank_query.cgi?ver=2.0&chv=9";
			request.body = "";
			break;
		}
		// Account balance query with no body; handleResponse case 8 turns the response into the
		// available balance.
		case 8: {
			request.method = 1;
			request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_query_account.cgi?ver=2.0&chv=9&req_text=";
			request.body = null;
			break;
		}
		// Bound-card list for the credit tab, sent with unbind_flag=0; handleResponse case 5
		// stores a non-empty list in the session.
		case 5: {
			// 获取已经绑定的快捷卡

			request.method = 0;
			request.url = "";
			StringBuffer bb = new StringBuffer();
			bb.append("&query_type=PAY");
			bb.append("&token_id=");
			bb.append(orderGate.token_id);
			bb.append("&unbind_flag=");
			bb.append(0);
			bb.append("&fastpay_debit=");
			bb.append(1);
			request.body = bb.toString();
			break;
		}
		default:
			break;
		}
		return request;
	}

	/**
	 * First hides the query button, unbind button and keyboard. It then runs one block per tab
	 * group that either selects the group (white text, unclickable, selected background, panel
	 * shown) or deselects it. Only the block matching payMode changes confirm and fast-pay
	 * visibility, so that block decides which submit button shows.
	 */
	protected final void updateTabs() {
		queryButton.setVisibility(View.GONE);
		unbindButton.setVisibility(View.GONE);
		keyboard.setVisibility(View.GONE);

		if (payMode == 0) { // 余额支付
			// With total_fee above the balance, the query button replaces the confirm button. The
			// unbind button appears only when index 5 is supported.
			if (TenpayUtils.isAmountGreater(orderGate.total_fee,
					orderGate.balance)) {
				queryButton.setVisibility(View.VISIBLE);
				if (payTypeSupport[5] != 0) {
					unbindButton.setVisibility(View.VISIBLE);
				}
				confirmButton.setVisibility(View.GONE);
			} else {
				confirmButton.setVisibility(View.VISIBLE);
			}
			fastPayButton.setVisibility(View.GONE);
			balanceTab.setBackgroundResource(2130837586);
			balanceTab.setClickable(false);
			balanceTab.setTextColor(Color.WHITE);
			balancePanel.setVisibility(View.VISIBLE);
		} else {
			balanceTab.setBackgroundResource(2130837601);
			balanceTab.setClickable(true);
			balanceTab.setTextColor(Color.BLACK);
			balancePanel.setVisibility(View.GONE);
		}

		if (payMode == 1) { // 网银支付
			confirmButton.setVisibility(View.VISIBLE);
			fastPayButton.setVisibility(View.GONE);
			bankTab.setBackgroundResource(2130837589);
			bankTab.setClickable(false);
			bankTab.setTextColor(Color.WHITE);
			bankTransferPanel.setVisibility(View.VISIBLE);
		} else {
			bankTab.setBackgroundResource(2130837604);
			bankTab.setClickable(true);
			bankTab.setTextColor(Color.BLACK);
			bankTransferPanel.setVisibility(View.GONE);
		}

		if (payMode == 2) { // 信用卡快捷
			confirmButton.setVisibility(View.GONE);
			fastPayButton.setVisibility(View.VISIBLE);
			creditTab.setBackgroundResource(2130837588);
			creditTab.setClickable(false);
			creditTab.setTextColor(Color.WHITE);
			creditPanel.setVisibility(View.VISIBLE);
		} else {
			creditTab.setBackgroundResource(2130837603);
			creditTab.setClickable(true);
			creditTab.setTextColor(Color.BLACK);
			creditPanel.setVisibility(View.GONE);
		}

		// Modes 3 and 4 share the mobile tab and the step flipper. The scroll runnable is posted
		// so it runs after the pending layout pass.
		if (payMode == 3 || payMode == 4) { // 手机快捷
			confirmButton.setVisibility(View.GONE);
			fastPayButton.setVisibility(View.VISIBLE);
			mobileTab.setBackgroundResource(2130837587);
			mobileTab.setClickable(false);
			mobileTab.setTextColor(Color.WHITE);
			stepFlipper.setVisibility(View.VISIBLE);
			scrollContainer.post(new ScrollRunnable(this));
		} else {
			mobileTab.setBackgroundResource(2130837602);
			mobileTab.setClickable(true);
			mobileTab.setTextColor(Color.BLACK);
			stepFlipper.setVisibility(View.GONE);
		}

		// Runs after the selection blocks, so an unsupported tab gets grey text even when it was
		// just selected.
		if (payTypeSupport[0] == 0) {
			balanceTab.setTextColor(0xffb9cfd4);
		}
		if (payTypeSupport[1] == 0) {
			bankTab.setTextColor(0xffb9cfd4);
		}
		if (payTypeSupport[5] == 0) {
			mobileTab.setTextColor(0xffb9cfd4);
		}
		if (payTypeSupport[3] == 0) {
			creditTab.setTextColor(0xffb9cfd4);
		}

	}

	/**
	 * A null response shows a toast and returns. Otherwise each case parses the text into its
	 * model with ModelParser. When showRetcodeError returns false the case stops, and a
	 * ParseException shows the generic toast.
	 */
	@Override
	public final void handleResponse(int action, String response) {
		if (response == null) {
			Toast.makeText(hostContext,
					com.jedigames.p16.shoumeng_juhe2.R.id.getui_headsup_banner, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		String retStr = null;
		switch (action) {
		// Merged and single balance payments share one response format. sp_data and callback_url
		// go into the session before PaySuccessActivity opens and this screen finishes.
		case 9:
		case 0: {
			try {
				Clpay_Exec_Balance balanceResponse = new Clpay_Exec_Balance();
				ModelParser.parse(balanceResponse, response);
				if (!TenpayUtils.showRetcodeError(hostContext,
						balanceResponse, callingPid)) {
					break;
				}

				session.setSpData(balanceResponse.sp_data);
				session.setCallbackUrl(balanceResponse.callback_url);

				Intent intent = new Intent(this, PaySuccessActivity.class); // 支付结果界面
				intent.putExtra("CallingPid", callingPid);
				startActivity(intent);
				finish();

			} catch (ParseException e) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}

		case 1: { // << 发网上银行请求response
			try {
				Clpay_Exec_Bank execBankResponse = new Clpay_Exec_Bank();

				ModelParser.parse(execBankResponse, response);

				if (!TenpayUtils.showRetcodeError(hostContext,
						execBankResponse, callingPid)) {
					break;
				}
				String bank_url = execBankResponse.bank_url;
				bank_url = URLDecoder.decode(bank_url);

				// caller falls back to the session's caller only when request params exist but
				// lack "caller". When there are no params, caller stays null and the else branch
				// runs.
				Map<String, String> param = TenpayService.requestParams.get(callingPid);
				String caller = null;
				if (null != param) {
					caller = param.get("caller");
					if (null == caller) {
						caller = session.getCaller();
					}
				}
				// An empty caller launches no UI. The JSON result carrying bank_url, statusCode
				// "1" and info is stored in TenpayService.resultMap under the PID, and notify
				// wakes a thread waiting on that PID's lock. With no lock registered, nothing is
				// stored.
				if ("".equals(caller)) {
					String uid = callingPid;
					String retcode = "";
					String info = "Open bank_url";
					String bCode = "1";

					// 生成返回给服务的结果
					try {
						JSONObject resultJsonObj = new JSONObject();
						if (bank_url != null) {
							resultJsonObj.put("bank_url", bank_url);
						}
						resultJsonObj.put("result", retcode);
						resultJsonObj.put("info", info);
						resultJsonObj.put("statusCode", bCode);
						retStr = resultJsonObj.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (TenpayService.lockMap.get(uid) != null) {
						synchronized (TenpayService.lockMap.get(uid)) {
							// 把结果保存到container里面，并notify阻塞线程
							TenpayService.resultMap.put(uid, retStr);
							TenpayService.lockMap.get(uid).notify();
						}
					}
				} else {
					// Any other caller opens PayBankConfirmActivity with the trans_id. The bank
					// URL goes to openQQBrowser, and when that returns false it opens through
					// ACTION_VIEW in a new task.
					Intent intent = new Intent(PayCenterActivity.this,
							PayBankConfirmActivity.class);
					intent.putExtra("trans_id", execBankResponse.trans_id);
					intent.putExtra("CallingPid", callingPid);
					startActivity(intent);

					boolean resultOpen = TenpayUtils.openQQBrowser(
							hostContext, bank_url);
					if (!resultOpen) {
						Uri uri = Uri.parse(bank_url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					}
				}
				// Runs in both caller branches, so this screen closes after the bank hand-off.
				finish();
			} catch (ParseException e) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}

		// Stores the prepay result in the session and opens ExecYdtActivity. FASTPAY card types
		// also pass isFastPay, bank code, bind serial and charge fee so that screen can continue
		// the bindpay flow.
		case 2: { // << 信用卡快捷支付
			try {
				Ydt_Prepay ydtPrepayResponse = new Ydt_Prepay();
				ModelParser.parse(ydtPrepayResponse, response);
				if (!TenpayUtils.showRetcodeError(hostContext,
						ydtPrepayResponse, callingPid)) {
					break;
				}

				session.setYdtPrepay(ydtPrepayResponse);

				Bundle bundle = new Bundle();

				String smsPwd = debitCardInput.getText().toString();
				bundle.putString("", smsPwd);
				bundle.putString("CallingPid", callingPid);
				Intent intent = new Intent(this, ExecYdtActivity.class);
				Bank selectedBank = session.getBindBankQuery().banks
						.get(creditBankPicker.getSelectedIndex());
				if (null != selectedBank
						&& ("FASTPAY_CREDIT".equals(selectedBank.type) || "FASTPAY_DEBIT"
								.equals(selectedBank.type))) {
					bundle.putBoolean("isFastPay", true);
					bundle.putString("bank_type", selectedBank.code);
					bundle.putString("bind_serial", selectedBank.bind_serialno);
					bundle.putString("charge_fee", selectedBank.charge_fee);
				}
				intent.putExtras(bundle);
				// Request code 1: onActivityResult finishes this screen when ExecYdtActivity
				// returns RESULT_OK.
				startActivityForResult(intent, 1);
			} catch (ParseException ex) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}

		// New-card prepay response. ExecYdtActivity receives isDirectFastPay, the bank code, the
		// trimmed mobile, the saved request body and bind_flag "1" or "0" from bindCheckBox.
		case 3: {
			try {
				Ydt_Prepay ydtPrepayResponse = new Ydt_Prepay();
				ModelParser.parse(ydtPrepayResponse, response);
				if (!TenpayUtils.showRetcodeError(hostContext,
						ydtPrepayResponse, callingPid)) {
					break;
				}

				session.setYdtPrepay(ydtPrepayResponse);

				Bundle bundle = new Bundle();

				String smsPwd = ydtPasswordInput.getText().toString();
				bundle.putString("", smsPwd);
				bundle.putString("CallingPid", callingPid);
				bundle.putBoolean("isDirectFastPay", true);
				bundle.putString(
						"bank_type",
						ydtBankQuery.banks.get(
								ydtBankPicker.getSelectedIndex()).code);

				bundle.putString("mobile", mobileInput
						.getText().toString().trim());
				bundle.putString("req", pendingRequest);

				if (bindCheckBox.isChecked()) {
					bundle.putString("bind_flag", "1"); // 1表示绑定
				} else {
					bundle.putString("bind_flag", "0"); // 0表示不绑定
				}

				Intent intent = new Intent(PayCenterActivity.this,
						ExecYdtActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} catch (ParseException ex) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}
		// The field is replaced before parsing, and ydtBankPicker is reloaded only when the return
		// code passes.
		case 4: { // << 获取手机快捷支付的银行列表
			try {
				ydtBankQuery = new Clpay_Ydtbank_Query();
				ModelParser.parse(ydtBankQuery, response);
				if (TenpayUtils.showRetcodeError(hostContext,
						ydtBankQuery, callingPid)) {
					loadYdtBanks();
				}
			} catch (ParseException ex) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}
		// An empty or missing list still reloads the picker, from any earlier session query or the
		// placeholder. The dialog then offers a new card only when has_unbind_fastpay is "1". A
		// non-empty list replaces the session's bound-card query.
		case 5: { // << 获取信用卡快捷支付的银行列表

			try {
				Clpay_Ydtbank_Query ydtBankQueryResponse = new Clpay_Ydtbank_Query();
				ModelParser.parse(ydtBankQueryResponse, response);
				if (!TenpayUtils.showRetcodeError(hostContext,
						ydtBankQueryResponse, callingPid)) {
					break;
				}

				// 支付页面：加载信用卡快捷支付的银行列表
				if (ydtBankQueryResponse.banks == null
						|| ydtBankQueryResponse.banks.size() <= 0) {
					loadCreditBanks();
					boolean hasUnboundCards = false;
					if ("1".equals(ydtBankQueryResponse.has_unbind_fastpay)) {
						hasUnboundCards = true;
					}
					showErrorDialog(hasUnboundCards);
				} else {

					session.setBindBankQuery(ydtBankQueryResponse);
					loadCreditBanks();
				}
			} catch (ParseException ex) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}
		// ==gate
		case 6: { // << 拉取gate信息后继续支付
			// token_id is copied in before parsing so the new gate keeps the order token unless
			// the response sets one. The gate becomes bindGate only in mode 2 but is always stored
			// in the session. The payment is then resubmitted as action 1 or 2 for mode 1 or 2.
			try {
				Clpay_Gate mGate = new Clpay_Gate();
				mGate.token_id = orderGate.token_id;
				ModelParser.parse(mGate, response);
				if (!TenpayUtils.showRetcodeError(hostContext, mGate,
						callingPid)) {
					break;
				}

				switch (payMode) {
				case 2: {
					bindGate = mGate;
					break;
				}
				default:
					break;
				}
				session.setGate(mGate);

				switch (payMode) {
				case 1: {
					showProgressWithMessage(1, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_default_Content);
					break;
				}
				case 2: {
					showProgressWithMessage(2, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_notification_icon);
					break;
				}
				default:
					break;
				}
			} catch (ParseException ex) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}
		case 7: { // << 网银支付 获取银行列表信息
			try {
				ebankQuery = new Clpay_Eposbank_Query();
				ModelParser.parse(ebankQuery, response);
				if (!TenpayUtils.showRetcodeError(hostContext,
						ebankQuery, callingPid)) {
					break;
				}

				// The raw list response is written to a cache file and the ebank config version is
				// saved for this PID before the picker is filled.
				TenpayUtils
						.writeTextFile(
								"/data/data/com.gardatec.android.service/cache/", "bank_bank", response);

				TenpayUtils.saveConfVersion(hostContext, "ebank_conf_ver", callingPid);

				// 支付页面：加载网银支付的银行列表
				loadEbankBanks();
			} catch (ParseException ex) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}
		// The available balance is balance minus freeze, in the same integer units as total_fee.
		// Balance "5000" and freeze "1000" give 4000 in orderGate.balance. A total_fee of 6000
		// then shows a difference of 2000. At 4000 or less, the password field and confirm button
		// return.
		case 8: { // << 查询余额
			if (response != null) {
				try {
					Cl_Query_Account mQueryResponse = new Cl_Query_Account();
					ModelParser.parse(mQueryResponse, response);
					if (!TenpayUtils.showRetcodeError(hostContext,
							mQueryResponse, callingPid)) {
						break;
					}
					if (mQueryResponse.balance != null
							&& mQueryResponse.freeze != null) {
						int myTotalFee = Integer.parseInt(mQueryResponse.balance)
								- Integer.parseInt(mQueryResponse.freeze);
						String totalFee = Integer.toString(myTotalFee);
						orderGate.balance = totalFee;

						balanceView.setText(TenpayUtils.toYuan(totalFee));
						if (TenpayUtils.isAmountGreater(orderGate.total_fee,
								orderGate.balance)) {
							int difference = Integer.parseInt(orderGate.total_fee)
									- Integer.parseInt(orderGate.balance);
							differenceView.setText(TenpayUtils.toYuan(Integer.toString(difference)));
						} else { // 余额充足，隐藏查询和解绑，还原出密码输入框和提交按钮等
							queryButton.setVisibility(View.GONE);
							unbindButton.setVisibility(View.GONE);
							balanceRow.setVisibility(View.GONE);
							passwordInput.setVisibility(View.VISIBLE);
							confirmButton.setVisibility(View.VISIBLE);
						}

					}
				} catch (ParseException ex) {
					// Both a bad response body and a non-numeric balance, freeze or total_fee end
					// in the generic toast, and the displayed balance is left as it was.
					TenpayUtils.showToast(hostContext);
				} catch (NumberFormatException e) {
					TenpayUtils.showToast(hostContext);
				}
			}

			break;
		}

		// Bound-card mobile quick-pay response. It hands the selected ydtBankQuery card's code,
		// bind serial and charge fee to ExecYdtActivity with isFastPay, using request code 1.
		case 10: {
			try {
				Ydt_Prepay ydtUnBindpayResponse = new Ydt_Prepay();
				ModelParser.parse(ydtUnBindpayResponse, response);
				if (!TenpayUtils.showRetcodeError(hostContext,
						ydtUnBindpayResponse, callingPid)) {
					break;
				}

				session.setYdtPrepay(ydtUnBindpayResponse);

				Bundle bundle = new Bundle();

				String smsPwd = ydtPasswordInput.getText().toString();
				bundle.putString("", smsPwd);
				bundle.putString("CallingPid", callingPid);
				Bank ydt_selectedBank = ydtBankQuery.banks
						.get(ydtBankPicker.getSelectedIndex());

				bundle.putBoolean("isFastPay", true);
				bundle.putString("bank_type",
						ydt_selectedBank.code);
				bundle.putString("bind_serial",
						ydt_selectedBank.bind_serialno);
				bundle.putString("charge_fee", ydt_selectedBank.charge_fee);

				Intent intent = new Intent(PayCenterActivity.this,
						ExecYdtActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} catch (ParseException ex) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}
		default:
			break;
		}
		return;

	}

	/**
	 * 执行支付
	 */
	public final void onPayClicked() {
		// Validates the inputs for payMode and starts the matching action code. When a check
		// fails, a toast or dialog is shown and nothing is sent. A positive checkPassword result
		// is a string resource id shown directly in the toast.
		switch (payMode) {
		case 0: { // << 余额支付
			int res = (AmountValidator.checkPassword(passwordInput
					.getText().toString()));
			if (res > 0) {
				Toast.makeText(this, res, Toast.LENGTH_LONG).show();
				break;
			}
			// Multi-order checkouts pay through action 9, the merged balance endpoint.
			if (isMultiOrder) {
				showProgressWithMessage(9, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_default_Content);
			} else {
				showProgressWithMessage(0, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_default_Content);
			}

			break;
		}
		case 1: { // << 网银支付
			// Requires the bank list loaded by action 7, because buildRequest case 1 indexes into
			// it.
			if (ebankQuery == null || ebankQuery.banks == null
					|| ebankQuery.banks.size() == 0) {
				Toast.makeText(this, 2131099854,
						Toast.LENGTH_LONG).show();
				break;
			}
			showProgressWithMessage(1, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_imageView_headsup);
			break;
		}
		case 2: { // << 信用卡快捷支付，非快捷卡且尚无gate信息时先拉取gate
			String selectbank = creditBankPicker.getText().toString()
					.trim();
			// Empty picker text or the placeholder entry means no bound card is chosen, so the
			// dialog offering a new card appears instead.
			if (selectbank == null || selectbank.length() == 0
					|| selectbank.equals(getResources().getString(2131099894))) {
				showErrorDialog(true);
				break;
			}
			// 验证支付密码
			int res = (AmountValidator.checkPassword(debitCardInput
					.getText().toString()));
			if (res > 0) {
				Toast.makeText(this, res, Toast.LENGTH_LONG).show();
				break;
			}
			Bank selectedBank = session.getBindBankQuery().banks
					.get(creditBankPicker.getSelectedIndex());
			// A non-fastpay card with no bindGate goes through action 6 first, and its response
			// resubmits action 2. Fastpay cards, or a gate already fetched, go straight to action
			// 2.
			if (bindGate == null
					&& !("FASTPAY_CREDIT".equals(selectedBank.type) || "FASTPAY_DEBIT"
							.equals(selectedBank.type))) {
				showProgressWithMessage(6, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_notification_icon);
			} else {
				showProgressWithMessage(2, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_notification_icon);
			}
			break;
		}

		// Needs two presses. While newCardPanel is hidden, the first press checks only the
		// password and slides the flipper to the card step. The next press validates the card
		// fields and sends action 3.
		case 3: { // ＜＜新卡快捷支付：先验证密码翻页，再校验卡信息

			String selectbank = ydtBankPicker.getText().toString().trim();
			if (selectbank == null
					|| selectbank.equals(getResources().getString(2131099894))) {
				Toast.makeText(this, 2131099854,
						Toast.LENGTH_LONG).show();
				break;
			}

			if ((newCardPanel.getVisibility() == View.GONE)) {
				int res = (AmountValidator
						.checkPassword(ydtPasswordInput.getText()
								.toString()));
				if (res > 0) {
					Toast.makeText(this, res, Toast.LENGTH_LONG).show();
					break;
				}
				// The next page slides in from the right edge while the current one slides out to
				// the left, over 350 ms each.
				Animation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F,
						Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
						Animation.RELATIVE_TO_PARENT, 0.0F);
				inAnimation.setDuration(350L);
				inAnimation.setInterpolator(new AccelerateInterpolator());
				stepFlipper.setInAnimation(inAnimation);
				Animation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
						Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
						Animation.RELATIVE_TO_PARENT, 0.0F);
				outAnimation.setDuration(350L);
				outAnimation.setInterpolator(new AccelerateInterpolator());
				stepFlipper.setOutAnimation(outAnimation);
				stepFlipper.showNext();
				break;
			}
			Bank selectedBank = ydtBankQuery.banks
					.get(ydtBankPicker.getSelectedIndex());
			String cvv = cvvInput.getText().toString();
			String month = expiryMonthInput.getText().toString();
			String year = expiryYearInput.getText().toString();

			String cardNumber = cardNumberInput.getText().toString()
					.trim();
			String mobileNumber = mobileInput.getText().toString()
					.trim();

			// Card numbers shorter than 15 characters after trimming are rejected before any other
			// field is checked.
			if (cardNumber.length() < 15) {
				Toast.makeText(hostContext, 2131099870, Toast.LENGTH_LONG)
						.show();
				break;
			}

			// Checked only while the expiry panel is visible. The month must be 1 to 12 and the
			// year above 10, and non-numeric text in either field shows its own toast.
			if (expiryPanel.getVisibility() == View.VISIBLE) {
				try {
					int mmonth = Integer.parseInt(month);
					int myear = Integer.parseInt(year);

					if (mmonth <= 0 || mmonth > 12) {

						Toast.makeText(hostContext, 2131099871, Toast.LENGTH_LONG)
								.show();
						break;
					} else if (myear <= 10) {
						Toast
								.makeText(hostContext, 2131099872, Toast.LENGTH_LONG)
								.show();
						break;
					}
				} catch (NumberFormatException e) {
					Toast.makeText(hostContext, 2131099873, Toast.LENGTH_LONG)
							.show();
					break;
				}
			}

			// A CVV of at least three characters is required only while its field is visible.
			if (cvvInput.getVisibility() == View.VISIBLE
					&& cvv.length() < 3) {
				Toast.makeText(this, 2131099855,
						Toast.LENGTH_LONG).show();
				break;
			}

			// The mobile needs at least 11 characters and must parse as a long. "12345678901"
			// passes; "1234567890a" fails the parse.
			if (mobileNumber.length() < 11) {
				Toast.makeText(this,
						2131099875,
						Toast.LENGTH_LONG).show();
				break;
			}

			try {
				Long.parseLong(mobileNumber);
			} catch (NumberFormatException e) {
				Toast.makeText(hostContext, 2131099875,
						Toast.LENGTH_LONG).show();
				break;
			}

			// The agreement box must be ticked. A bank whose must_bind is "1" also requires
			// bindCheckBox to be ticked.
			if (!agreeCheckBox.isChecked()) {
				Toast.makeText(hostContext,
						2131099863, Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (!bindCheckBox.isChecked() && "1".equals(selectedBank.must_bind)) {
				Toast.makeText(hostContext, 2131099864,
						Toast.LENGTH_LONG).show();
				break;
			}
			showProgressWithMessage(3, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_default_Content);
			break;
		}

		case 4: // << 已绑定卡的手机快捷支付
		{
			// Bound-card mobile payment needs only a valid password before action 10.
			int res = (AmountValidator.checkPassword(ydtPasswordInput
					.getText().toString()));
			if (res > 0) {
				Toast.makeText(this, res, Toast.LENGTH_LONG).show();
				break;
			}
			showProgressWithMessage(10, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_default_Content);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Request code 1, used for the ExecYdtActivity launches, finishes this screen on RESULT_OK. A
	 * RESULT_OK for request code 2 re-runs the balance query, action 8.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			if (resultCode == RESULT_OK)
				finish();
			break;
		}
		case 2: {
			if (resultCode == RESULT_OK)
				showProgressWithMessage(8, 2131099857);

			break;
		}
		default:
			break;
		}
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the session must be found before login, gate and views are used, and the
		// early return leaves all view fields unset.
		super.onCreate(savedInstanceState);
		setContentView(com.example.shoumeng_demo.R.layout.wepay_fragment_mobile_jd);
		callingPid = getIntent().getStringExtra("CallingPid");
		PidRegistry.register(callingPid);
		session = TenpayService.sessions
				.get(callingPid);
		if (session == null) {
			TenpayUtils.showMessageDialog(hostContext, "",
					"Parameter Error", callingPid);
			return;
		}

		// 获取参数
		Map<String, String> params = TenpayService.requestParams
				.get(callingPid);
		if (null != params) {
			String order_type = params.get("order_type");
			if (null != order_type) {
				if ("1".equals(order_type)) {
					isMultiOrder = true;
				}
			}
		}
		loginInfo = session.getLogin();
		// A cert user without a cert ID gets GetCertActivity started on top, and setup here still
		// continues.
		if ("1".equals(loginInfo.is_certuser) && !TenpayUtils.ensureCertId(this, callingPid)) {
			startActivity(new Intent(this, GetCertActivity.class).putExtra("CallingPid", callingPid));
		}
		orderGate = session.getGate();

		// Read before any tab is configured, since every tab's enabled state and colour depend on
		// it.
		payTypeSupport = orderGate.getSupportPayTypes();

		TextView orderDescView = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_picker_bank);
		if (isMultiOrder) {
			if (orderGate.mOrderInfoList != null) {
				// Multi-order checkouts show the first order's description; a null list leaves the
				// text unset.
				orderDescView.setText(orderGate.mOrderInfoList.get(0).desc);
			}
		} else {
			orderDescView.setText(orderGate.desc);
		}
		orderDescView.setOnClickListener(new BankNameClickListener(this));
		((ImageButton) findViewById(com.example.shoumeng_demo.R.string.wepay_picker_select_bank))
				.setOnClickListener(new SelectBankClickListener(this));

		// =====================================================================
		scrollContainer = (ScrollView) findViewById(com.example.shoumeng_demo.R.string.wepay_verify_key_finish);
		extraPanel = (LinearLayout) findViewById(com.example.shoumeng_demo.R.string.wepay_idnum_error);
		balancePanel = (LinearLayout) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_number_title);
		bankTransferPanel = (LinearLayout) findViewById(R.id.bankPanel);
		creditPanel = (LinearLayout) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_select_newcard);
		// flipper
		stepFlipper = (ViewFlipper) findViewById(com.example.shoumeng_demo.R.string.wepay_password);
		bankTable = (TableLayout) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_start);
		newCardPanel = (LinearLayout) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_pay_success);
		// =====================================================================
		// << 网银支付
		// header bar
		bankTab = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_title_bankcard_select);
		if (payTypeSupport[1] == 0) {
			bankTab.setEnabled(false);
			bankTab.setTextColor(0xffb9cfd4);
		}

		bankTab.setOnClickListener(new BankTabClickListener(this));
		// 余额支付
		balanceTab = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_order_info_recipient);
		// With balance payment unsupported, the bank tab is styled as selected, its panel is shown
		// and payMode becomes 1. The end of onCreate then runs the bank tab click handler for that
		// mode.
		if (payTypeSupport[0] == 0) {
			balanceTab.setEnabled(false);
			balanceTab.setTextColor(0xffb9cfd4);
			// 隐藏
			balancePanel.setVisibility(View.GONE);
			bankTab.setBackgroundResource(2130837587);
			bankTab.setClickable(false);
			bankTab.setTextColor(Color.WHITE);
			bankTransferPanel.setVisibility(View.VISIBLE);
			payMode = 1;
		}
		balanceTab.setOnClickListener(new BalanceTabClickListener(this));

		// ================================
		// 信用卡快捷支付 tab
		creditTab = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_order_info_commodity);
		if (payTypeSupport[3] == 0) {
			creditTab.setEnabled(false);
			creditTab.setTextColor(0xffb9cfd4);
		}
		creditTab.setOnClickListener(new CreditTabClickListener(this));

		// 手机支付tab
		mobileTab = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_title_mobile_info);
		if(payTypeSupport[5] == 0){
			mobileTab.setEnabled(false);
			mobileTab.setTextColor(0xffb9cfd4);
		}
		mobileTab.setOnClickListener(new MobileTabClickListener(this));

		totalFeeLabel = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_title);
		totalFeeLabel.setText(TenpayUtils.toYuan(orderGate.total_fee));
		(((TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_mobile_number_title)))
				.setText(orderGate.purchaser_id);
		balanceView = ((TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_cvv_title));
		balanceView.setText(TenpayUtils.toYuan(orderGate.balance));
		balanceRow = ((LinearLayout) findViewById(com.example.shoumeng_demo.R.string.wepay_name_title));
		differenceView = ((TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_idcard_title));

		// ----------------------------------------------
		passwordInput = (TenpayTitledEditText) findViewById(com.example.shoumeng_demo.R.string.wepay_valid_title);
		keyboard = (MyKeyboard) findViewById(com.example.shoumeng_demo.R.string.wepay_verify_notifyUrl_error);
		TextView hideBtn = ((TextView) findViewById(2131230853));
		keyboard.setTitleView(hideBtn);
		// The custom keyboard types into passwordInput and uses hideBtn as its title view.
		keyboard.setEditor(passwordInput);
		passwordInput.setOnKeyListener(new PasswordKeyListener(this));

		passwordInput
				.setOnFocusChangeListener(new PasswordFocusListener(this));

		passwordInput.setOnTouchListener(new PasswordTouchListener(this));

		// << 网银支付
		totalFeeView = ((TextView) findViewById(R.id.bankFee));
		totalFeeView.setText(TenpayUtils.toYuan(orderGate.total_fee));
		((TextView) findViewById(R.id.bankUserSerial))
				.setText(orderGate.purchaser_id);

		ebankPicker = ((TenpayInputLable) findViewById(R.id.bankName));
		ebankPicker.setTitle(getResources().getString(2131099851));

		noBankHint = ((TextView) findViewById(R.id.bankNoneHint));

		// << 快捷支付

		noCardHint = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_select_newcard_nocard);
		noCardHint.setText(TenpayUtils.toYuan(orderGate.total_fee));
		((TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_tail_string))
				.setText(orderGate.purchaser_id);

		smsResendRow = (TableRow) findViewById(com.example.shoumeng_demo.R.string.wepay_repeat_send_sms);
		smsSendLabel = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_common_sms_send_click);
		creditBankPicker = (TenpayInputLable) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_cc_string);
		creditBankPicker.setTitle(getResources().getString(2131099852));
		creditBankPicker
				.setListener(new CreditBankPickerListener(this));

		debitCardInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_dc_string);

		debitCardInput.setOnKeyListener(new ConfirmKeyListener(this));

		debitCardInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		debitCardInput.setOnTouchListener(new PasswordTouchListener(this));

		// >>>>>>>>>>== 手机支付
		// 金额显示
		phoneCardTotalView = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_phone_card_input);
		phoneCardTotalView.setText(TenpayUtils.toYuan(orderGate.total_fee));
		firstSelectRow = (TableRow) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_no_fist_select_card);
		cardInfoView = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_cardinfo);
		((TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_sign_fail))
				.setText(orderGate.purchaser_id);

		payFailView = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_pay_fail);
		MovementMethod method = payFailView.getMovementMethod();
		// Installs LinkMovementMethod only if another method is set and links are clickable;
		// without it the clickable span below would not react to taps.
		if ((method == null || !(method instanceof LinkMovementMethod))
				&& payFailView.getLinksClickable()) {
			payFailView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// 协议文字，后半部分可点击查看详情
		SpannableStringBuilder contentBuild = new SpannableStringBuilder();
		String agreementText = getResources().getString(2131099862);
		// The link covers the detail text plus ")" that follows the agreement text. An agreement
		// of length 10 and a detail of length 4 give a span from 10 to 15.
		int linkStart = agreementText.length();
		contentBuild.append(agreementText);
		
		final String detailAgreement = getResources().getString(2131099867);
		agreementText += detailAgreement +")";
		int linkEnd = agreementText.length();
		contentBuild.append(detailAgreement + ")");
		StringBuffer detAgrBuf = new StringBuffer();
		detAgrBuf.append(hostContext.getResources().getString(2131099868));
		detAgrBuf.append(session.getLogin().purchaser_true_name);
		detAgrBuf.append("\n");
		detAgrBuf.append(hostContext.getResources().getString(2131099869));
		// The ID is masked to its first four and last four characters with "****" between, and
		// only when longer than four. "ABCD5678WXYZ" becomes "ABCD****WXYZ", and "ABCDE" becomes
		// "ABCD****BCDE".
		if (session.getLogin().cre_id != null
				&& session.getLogin().cre_id.length() > 4) {
			detAgrBuf.append(session.getLogin().cre_id.substring(0, 4));
			detAgrBuf.append("****");
			detAgrBuf.append(session.getLogin().cre_id.substring(session
					.getLogin().cre_id.length() - 4));
		}
		String noticeDetail = detAgrBuf.toString();

		// The span receives the notice text built above, holding the true name and the masked ID,
		// to show when the link is tapped.
		contentBuild.setSpan(new AgreementClickableSpan(this, noticeDetail),
				linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		contentBuild.setSpan(new ForegroundColorSpan(0xFF07679C), linkStart,
				linkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		contentBuild.setSpan(new UnderlineSpan(), linkStart, linkEnd,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		payFailView.setText(contentBuild);

		cardNumberInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_set_pwd_success);
		expiryYearInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_error_certificate_null);
		expiryMonthInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_error_network);
		expiryPanel = (LinearLayout) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_set_pwd_fail);

		cvvInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_error_certificate_des_null);
		mobileInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_error_certificate_rsa);

		bindCheckBox = (CheckBox) findViewById(R.id.tenpayBindCardCheckBox);

		agreeCheckBox = (CheckBox) findViewById(com.example.shoumeng_demo.R.string.wepay_error_certificate_des);
		protocolLink = (TextView) findViewById(R.id.tenpayProtocolLinkTextView);
		protocolLink
				.setOnClickListener(new ProtocolClickListener(this));
		ydtPasswordInput = (EditText) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_pay_confirm);
		ydtPasswordInput.setOnKeyListener(new ConfirmKeyListener(this));
		ydtPasswordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

		ydtPasswordInput.setOnTouchListener(new PasswordTouchListener(this));
		ydtBankPicker = (TenpayInputLable) findViewById(com.example.shoumeng_demo.R.string.wepay_bury_select_bankcard);
		ydtBankPicker.setTitle(getResources().getString(2131099853));
		ydtBankPicker.setListener(new YdtBankPickerListener(
				this));
		// 提交按钮
		confirmButton = (Button) findViewById(R.id.bankOkButton);
		confirmButton
				.setOnClickListener(new PayButtonClickListener(this));
		fastPayButton = (Button) findViewById(R.id.kuaijieOkButton);

		fastPayButton
				.setOnClickListener(new FastPayButtonClickListener(this));
		queryButton = (Button) findViewById(R.id.cxPayOkButton);

		queryButton.setOnClickListener(new QueryButtonClickListener(this));
		selectCardButton = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_bankcard_select_card);

		selectCardButton
				.setOnClickListener(new SelectCardClickListener(this));

		unbindButton = (Button) findViewById(R.id.ydtUnbindCardId);
		// Type 5 unsupported keeps the unbind button hidden here and in the insufficient-balance
		// block below.
		if(payTypeSupport[5] == 0){
			unbindButton.setVisibility(View.GONE);
		}
		unbindButton
				.setOnClickListener(new UnbindClickListener(this));

		// Insufficient balance hides the password and confirm controls and shows the query button
		// and the shortfall. Total 6000 against balance 4000 shows 2000 through toYuan. parseInt
		// throws on non-numeric amounts.
		if (TenpayUtils.isAmountGreater(orderGate.total_fee,
				orderGate.balance)) { // 余额不足：隐藏密码输入框，显示查询按钮和差额
			passwordInput.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);

			queryButton.setVisibility(View.VISIBLE);
			if(payTypeSupport[5] != 0){
				unbindButton.setVisibility(View.VISIBLE);
			}
			balanceRow.setVisibility(View.VISIBLE);
			differenceView.setText(TenpayUtils.toYuan(Integer
					.toString(Integer
							.parseInt(orderGate.total_fee)
							- Integer
									.parseInt(orderGate.balance))));

		}
		// payMode is 1 here only when balance payment was unsupported, so the bank tab's own
		// handler finishes selecting that mode.
		if (payMode == 1) {
			new BankTabClickListener(this).onClick(bankTab);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In mode 3 on the card step, back slides the flipper to the password step, with the
		// animations reversed, and consumes the key. Any other back press asks whether to leave.
		// Menu opens the options menu, and other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (payMode == 3) {
				if (newCardPanel.getVisibility() == View.VISIBLE) {
					Animation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0F,
							Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
							Animation.RELATIVE_TO_PARENT, 0.0F);
					inAnimation.setDuration(350L);
					inAnimation.setInterpolator(new AccelerateInterpolator());
					stepFlipper.setInAnimation(inAnimation);
					Animation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
							Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
							Animation.RELATIVE_TO_PARENT, 0.0F);
					outAnimation.setDuration(350L);
					outAnimation.setInterpolator(new AccelerateInterpolator());
					stepFlipper.setOutAnimation(outAnimation);
					stepFlipper.showPrevious();
					return true;
				}
			}
			TenpayUtils.showLeaveConfirmDialog(this, callingPid);
			return true;
		}
		case KeyEvent.KEYCODE_MENU: {
			openOptionsMenu();
			return true;
		}
		default: {
			return super.onKeyDown(keyCode, event);
		}
		}

	}

	/** A certificate user's menu opens the list of the certificates (CertManagerActivity). */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only cert users get the certificate-manager entry. The null check covers an onCreate
		// that returned before loginInfo was set.
		if (loginInfo != null && "1".equals(loginInfo.is_certuser)) {
			menu.add(R.string.reg_cert_manage).setIntent(new Intent(this, CertManagerActivity.class).putExtra("CallingPid", callingPid));
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();

		isResumed = true;
		// The text comes from the session's gate while the checks use orderGate; after action 6
		// has replaced the session gate, these can be different objects.
		balanceView.setText(TenpayUtils.toYuan(session.getGate().balance));
		// Undoes the insufficient-balance layout once the balance, possibly updated by action 8,
		// covers total_fee. updateTabs then reapplies the current mode.
		if (!TenpayUtils.isAmountGreater(orderGate.total_fee,
				orderGate.balance)) { // 余额充足，隐藏查询和解绑，还原出密码输入框和提交按钮等
			queryButton.setVisibility(View.GONE);
			unbindButton.setVisibility(View.GONE);
			balanceRow.setVisibility(View.GONE);
			passwordInput.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
		}
		updateTabs();

		InputMethodManager imm = (InputMethodManager) passwordInput
				.getContext().getSystemService(INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden explicitly because the custom keyboard handles password
		// entry.
		imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0); // 强制隐藏键盘

	}
}
