/*
 * Drives a paged account-registration screen whose layout sections (code entry, password, details)
 * are swapped by button and Back handling. onCreate binds the session for the calling pid and,
 * when the login's is_cftreguser is "2", starts on the code-entry section and sends request type 1
 * at once. onClick validates each section before moving on; the submit button sends request type
 * 0. buildRequest supplies the URL and body for each type, and handleResponse parses the reply,
 * copies returned fields into the shared login and starts a token query keyed by the same pid.
 */
package com.gardatec.android.service;

import com.gardatec.android.PidRegistry;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.AmountValidator;
import com.gardatec.android.dialog.FileUtil;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Cl_Register_QQ;
import com.gardatec.android.models.Cl_Register_Verify;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;
import com.gardatec.android.view.MyKeyboard;
import com.gardatec.android.view.TenpayEditText;

import java.util.Map;

import tencent.com.cftutils.BCDEncUtil;
import tencent.com.cftutils.PassWdEncUtil;

public class RegisterActivity extends NetBaseActivity implements View.OnClickListener{
	
	/**
	 * Replaced on every type-0 response; the copy into the session reads from it.
	 */
	Cl_Register_QQ qqRegisterResult;
	Cl_Register_Verify verifyResult;
	/**
	 * Loaded in onCreate and indexed by selectedQuestionIndex for both the picker dialog and the
	 * prefilled question text.
	 */
	String[] questionArray;
	/**
	 * Key into both TenpayService.sessions and TenpayService.requestParams; stays null when the
	 * activity has no intent.
	 */
	String callingPid;
	/**
	 * When the lookup fails, onCreate returns before any view is bound or any listener is set.
	 */
	PaySession accountInfo;

	// 注册信息输入控件
	TenpayEditText questionInput;
	TenpayEditText answerInput;
	TenpayEditText nameInput;
	TenpayEditText emailInput;
	TenpayEditText idCardInput;
	EditText passwordInput;
	EditText confirmInput;
	EditText mkeyInput;
	
	/**
	 * Set only by the code-confirm button and appended to the type-0 body only when is_cftreguser
	 * is "2".
	 */
	String mkey = null ;
	/**
	 * True only for the "2" login case; it lets Back return from the password section to the
	 * code-entry section.
	 */
	boolean isVerifyStage ;
	/**
	 * Holds the "pass" extra; the next-step check rejects a new password whose FileUtil.encode
	 * form equals it.
	 */
	private String password;
	
	// 根据请求类型，返回需要发送给后台的对应请求参数
	@Override
	public final HttpRequest buildRequest(int type) {
		// Every request uses method 1; a type other than 0 or 1 returns this object with no url or
		// body set.
		HttpRequest obj = new HttpRequest();
		obj.method = 1;
		
		
		// 针对不同的请求类型，赋以不同的URL和请求字符串
		switch (type) {
		case 0:
			
			obj.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_register_qq.cgi?ver=2.0&chv=9&req_text=";
			
			//对需要URLEncode的字段进行编码
			String question = Uri.encode(this.questionInput.getText().toString());
			String answer = Uri.encode(this.answerInput.getText().toString());
			String realName = Uri.encode(this.nameInput.getText().toString());
			
			//qq注册密码加密
			PassWdEncUtil passEnc =new PassWdEncUtil();
			// The same "2" test picks encryptPasswd1 over encryptPasswd here and adds mkey to the
			// body below, so both must stay in step.
			if("2".equals(accountInfo.getLogin().is_cftreguser))
			{
				passEnc.encryptPasswd1(this.passwordInput.getText().toString().trim());
			}else{
				passEnc.encryptPasswd(this.passwordInput.getText().toString().trim());
			}
			// The time stamp is read after the encrypt call and BCD-encoded; p is that stamp, then
			// the fixed constant, then the encrypted password, in that order.
			String encryptTimeStamp = (new BCDEncUtil()).BcdEncode(passEnc.getTimeStamp());
			StringBuffer str = new StringBuffer();
			// Question, answer and name are URI-encoded as typed; cre_id and email after trim.
			str.append("p=")
			.append(encryptTimeStamp)
			.append("F0D6C4CEE093903BFD05D6303A581B97E8442ABD")
			.append(passEnc.getEncryptPasswd())
			.append("&qes=")
			.append(question)
			.append("&ans=").append(answer)
			.append("&name=").append(realName)
			.append("&cre_type=").append("1")
			.append("&cre_id=").append(Uri.encode(idCardInput.getText().toString().trim()))
			.append("&email=").append(Uri.encode(emailInput.getText().toString().trim()));
			if("2".equals(accountInfo.getLogin().is_cftreguser))
			{
				str.append("&mkey=").append(mkey);
			}
			obj.body = str.toString();
			
			break;

		case 1:
			obj.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_register_verify.cgi?ver=2.0&chv=9&req_text=";
			// The verify request sends no parameters.
			obj.body = "";
			break;
		}
		return obj;
	}
	
	//根据请求返回的结果进行相应的处理
	@Override
	public final void handleResponse(int type, String respText) {
		// A null reply only shows a toast; no result field or session value changes.
		if (respText == null) {
			Toast toast = Toast.makeText(hostContext, "Oops, sth error...", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		switch (type) {
		case 0:
			try {
				qqRegisterResult = new Cl_Register_QQ();
				ModelParser.parse(qqRegisterResult, respText);
				// The session is updated and the token query started only when showRetcodeError
				// returns true.
				if (TenpayUtils.showRetcodeError(hostContext, qqRegisterResult, callingPid)) {
					
										
					// Each returned field is copied only when present, so a missing field keeps
					// the session's earlier value.
					if (qqRegisterResult.balance != null)
						accountInfo.getLogin().setBalance(qqRegisterResult.balance);
					if (qqRegisterResult.lm_time != null)
						accountInfo.getLogin().lm_time = qqRegisterResult.lm_time;
					if (qqRegisterResult.purchaser_true_name != null)
						accountInfo.getLogin().purchaser_true_name = qqRegisterResult.purchaser_true_name;
					// Stored trimmed, matching the cre_id value sent in the request.
					accountInfo.getLogin().cre_id = this.idCardInput.getText().toString().trim();
					
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);    
			        imm.hideSoftInputFromWindow(idCardInput.getWindowToken(),0);
					// The token_id comes from the caller's request parameters; without them an
					// error dialog with code 66200004 is shown instead.
					Map<String,String> callerParams = TenpayService.requestParams.get(this.callingPid);
					if(callerParams != null){
					new TokenQueryTask(this,callerParams.get("token_id"),"1",this.callingPid);
					}else{
						TenpayUtils.showMessageDialog(hostContext, "66200004",
								"Parameter Error", this.callingPid);
					}
				}
			} catch (ParseException e) {
				TenpayUtils.showToast(hostContext);
			}
			break;

		case 1:
			try {
				verifyResult = new Cl_Register_Verify();
				ModelParser.parse(verifyResult, respText);
				// The return value is ignored, so a verify reply never changes layouts or session
				// state.
				TenpayUtils.showRetcodeError(hostContext, verifyResult, callingPid);
			} catch (ParseException e) {
				TenpayUtils.showToast(hostContext);
			}
			break;
		}
	}

	// 注册页面相应控件相关变量
	Button submitButton;
	Button nextButton;
	Button confirmMkeyButton;
	Button verifyButton;
	Button agreementButton;
	ImageButton questionPickerButton;
	TextView accountText;
	LinearLayout mkeyLayout;
	LinearLayout detailLayout;
	LinearLayout basicLayout;
	/**
	 * Starts at 0, so the first question is preselected and prefilled until the picker changes it.
	 */
	int selectedQuestionIndex = 0;
	
	// 协议操作
	boolean agreementClickable = true;
	
	// 按下不同控件的处理
	@Override
	public void onClick(View v) {
		String password;
		String confirmPassword;
		switch (v.getId()) {
		
		// “信息提交”按钮
		case R.id.bt_reg_submit:
			
			// 对填写的数据进行检查，提示错误并阻止错误提交
			if (this.answerInput.getText().toString().trim().length() == 0) {
				Toast toast = Toast.makeText(this, R.string.tenpay_register_answer_hint, Toast.LENGTH_LONG);
				toast.show();
				return;
			}

			if (this.nameInput.getText().toString().trim().length() == 0) {
				Toast toast = Toast.makeText(this, R.string.tenpay_register_name_hint, Toast.LENGTH_LONG);
				toast.show();
				return;
			}

			String cretId = this.idCardInput.getText().toString().trim();
			if (cretId.length() == 0) {
				Toast toast = Toast.makeText(this, R.string.tenpay_register_id_card_hint, Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			// The ID must be at least 15 characters after trimming; 14 characters are rejected,
			// and no upper bound is checked.
			if (cretId.length() < 15) {
				Toast toast = Toast.makeText(this, R.string.tenpay_register_id_card_length_hint, Toast.LENGTH_LONG);
				toast.show();
				return;
			}

			String email = this.emailInput.getText().toString().trim();
			// indexOf returns -1 with no "@" and 0 with a leading "@", and both are rejected;
			// "a@b" passes and "@b" fails.
			if (email.indexOf("@") <= 0) {
				Toast toast = Toast.makeText(this, R.string.tenpay_register_email_hint, Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			
			//向财付通发送用户身份信息，提交注册请求
			this.showProgressWithMessage(0, R.id.getui_message_headsup);
			break;
		case R.id.bt_reg_mkey:
			// An empty code keeps the code-entry section visible; any non-empty value moves to the
			// password section.
			this.mkey = this.mkeyInput.getText().toString().trim();
			if(mkey == null||mkey.length() == 0){
				Toast toast = Toast.makeText(this, R.string.tenpay_verify_mkey_hint, Toast.LENGTH_LONG);
				toast.show();
				return;
			}else{
				this.mkeyLayout.setVisibility(View.GONE);
				this.basicLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bt_reg_mkey_verify:
			// Sends the verify request again.
			this.showProgressWithMessage(1, R.id.getui_message_headsup);
			break;
		case R.id.bt_reg_nextstep:
			password = this.passwordInput.getText().toString().trim();
			confirmPassword = this.confirmInput.getText().toString().trim();
			
			//检查密码格式是否正确
			int errorId = AmountValidator.checkPassword(password);
			if (errorId != 0) {
				Toast toast = Toast.makeText(this, errorId, Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			//检查密码是否与传入的密码相同
			else if (FileUtil.encode(password).equals(this.password))
			{
				Toast toast = Toast.makeText(this, R.string.tenpay_reg_passwd_same, Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			//检查密码跟确认密码是否一致
			else if (!password.equals(confirmPassword)) {
				Toast toast = Toast.makeText(this, R.string.tenpay_reg_passwd_confirm_error, Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			// 进入下一阶段信息填写
			this.basicLayout.setVisibility(View.GONE);
			this.detailLayout.setVisibility(View.VISIBLE);
			this.emailInput.setText(accountInfo.getUin().trim()+"@qq.com");
			this.questionInput.setText(questionArray[selectedQuestionIndex]);
			break;
		// 选择设置密保的下拉
		case R.id.ib_question_picker:
			// The current index marks the checked item; handling of a choice is left to
			// QuestionChoiceListener.
			new AlertDialog.Builder(hostContext)
					.setTitle(R.string.tenpay_reg_question_title)
					.setSingleChoiceItems(questionArray, selectedQuestionIndex, new QuestionChoiceListener(this))
					.setNegativeButton(R.id.getui_notification_style1, new QuestionCancelListener(this)).create().show();
			break;
		case R.id.bt_register_agreement:
			
			if (this.agreementClickable) {
				this.agreementClickable = false;
				Intent intent = new Intent(this, AgreementActivity.class);
				intent.putExtra("url_addr", "http://cl.gardatec.com/clientv1.0/xhtml/agreement.xhtml");
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.example.shoumeng_demo.R.layout.wepay_fragment_web);
		// 读取密保问题列表
		questionArray = getResources().getStringArray(com.example.shoumeng_demo.R.anim.wepay_fade_in);
		// 根据传入的callingPid，读取相应accountInfo
		Intent intent = getIntent();
		// Without an intent, password and callingPid stay null and the session lookup below uses a
		// null key.
		if (intent != null) {
			password = intent.getStringExtra("pass");
			callingPid = intent.getStringExtra("CallingPid");
			PidRegistry.register(callingPid);
		}
		accountInfo = TenpayService.sessions.get(callingPid);
		if (accountInfo == null) {
			TenpayUtils.showMessageDialog(hostContext, "66200004", "Parameter Error", this.callingPid);
			return;
		}
		mkeyLayout = (LinearLayout) findViewById(R.id.lay_reg_info_mkey);
		detailLayout = (LinearLayout) findViewById(R.id.lay_reg_info_detail);
		basicLayout = (LinearLayout) findViewById(R.id.lay_reg_info_basic);
		
		// The masked tip keeps the first 3 characters and everything from index 7 of mobileno;
		// "12345678901" becomes "123****8901", so the number must have at least 7 characters.
		if ("2".equals(accountInfo.getLogin().is_cftreguser)) {
			TextView verify_name = (TextView) findViewById(R.id.tv_verify_name);
			verify_name.setText(R.string.tenpay_already_cftpasswd_name);
			TextView verify_tip = (TextView) findViewById(R.id.tv_verify_tip);
			verify_tip.setText(
					getResources().getString(R.string.tenpay_verify_phone) 
					+ accountInfo.getLogin().mobileno.substring(0, 3)
					+ "****"+accountInfo.getLogin().mobileno.substring(7)
					+ getResources().getString(R.string.tenpay_verify_receive_verifycode),TextView.BufferType.SPANNABLE);
			Spannable spanText = (Spannable)verify_tip.getText();
			// The fixed offsets colour characters 8 to 19, an 11-character span that equals the
			// masked number's length (3+4+4), but only when the prefix string is 8 characters
			// long.
			spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new ForegroundColorSpan(getResources().getColor(com.example.shoumeng_demo.R.xml.wepay_idcard)), 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 19, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}
		accountText = (TextView) findViewById(R.id.tv_register_detail_account);
		accountText.setText(accountInfo.getUin());
		passwordInput = (EditText) findViewById(R.id.et_register_basic_pass);
		confirmInput = (EditText) findViewById(R.id.et_register_basic_passconfirm);
		questionInput = (TenpayEditText) findViewById(R.id.et_register_detail_question);
		answerInput = (TenpayEditText) findViewById(R.id.et_register_detail_answer);

		// 设置键盘控件相关的监听器
		MyKeyboard view = (MyKeyboard) findViewById(com.example.shoumeng_demo.R.string.wepay_verify_notifyUrl_error);

		view.setTitleView(((TextView) findViewById(R.id.tv_keyboard_title)));
		view.setEditor(passwordInput);

		passwordInput.setOnKeyListener(new AccountKeyListener(this, view));
		passwordInput.setOnFocusChangeListener(new AccountFocusListener(this, view));
		passwordInput.setOnTouchListener(new AccountTouchListener(this, view));

		confirmInput.setOnKeyListener(new MkeyKeyListener(this, view));
		confirmInput.setOnFocusChangeListener(new MkeyFocusListener(this, view));
		confirmInput.setOnTouchListener(new MkeyTouchListener(this, view));

		nameInput = (TenpayEditText) findViewById(R.id.et_register_detail_name);
		emailInput = (TenpayEditText) findViewById(R.id.et_register_detail_email);
		idCardInput = (TenpayEditText) findViewById(R.id.et_register_detail_id_card);
		mkeyInput = (EditText) findViewById(R.id.et_reg_mkey);
		submitButton = (Button) findViewById(R.id.bt_reg_submit);
		submitButton.setOnClickListener(this);
		
		verifyButton = (Button) findViewById(R.id.bt_reg_mkey_verify);
		verifyButton.setOnClickListener(this);
		confirmMkeyButton = (Button) findViewById(R.id.bt_reg_mkey);
		confirmMkeyButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.bt_reg_nextstep);
		nextButton.setOnClickListener(this);
		questionPickerButton = (ImageButton) findViewById(R.id.ib_question_picker);
		questionPickerButton.setOnClickListener(this);
		agreementButton = (Button) findViewById(R.id.bt_register_agreement);
		agreementButton.setOnClickListener(this);
		// In the "2" case the screen opens on the code-entry section and immediately requests
		// verification (type 1).
		if("2".equals(accountInfo.getLogin().is_cftreguser)){
			isVerifyStage = true ;
			this.basicLayout.setVisibility(View.GONE);
			this.mkeyLayout.setVisibility(View.VISIBLE);
			this.showProgressWithMessage(1, R.id.getui_message_headsup);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps from detail to basic, then from basic to mkey in the verify stage. Otherwise
		// it asks whether to leave; the key is always consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The check order matters: the details section is tested first, so Back from details
			// always returns to the password section before any other step.
			if (this.detailLayout.isShown()) {
				this.detailLayout.setVisibility(View.GONE);
				this.basicLayout.setVisibility(View.VISIBLE);
			}
			else if(isVerifyStage&&this.basicLayout.isShown()){
				this.basicLayout.setVisibility(View.GONE);
				this.mkeyLayout.setVisibility(View.VISIBLE);
			}else {
				TenpayUtils.showLeaveConfirmDialog(this, callingPid);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the agreement button after returning from the agreement page.
		this.agreementClickable = true;
	}
}
