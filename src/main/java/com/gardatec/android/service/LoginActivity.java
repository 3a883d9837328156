/*
 * Runs the sign-in screen: it reads an account and password (and, when the server asks, a verify
 * code), sends a login request, and on success stores the remembered credentials and hands control
 * on. onCreate binds the views, registers the CallingPid and calls loadSavedAccounts, which moves
 * old records into the "LoginRecord" store and prefills the last account. onClick picks a login
 * type and passes it to showProgressWithMessage. Types 0 and 1 are plain login and verify-code
 * retry; types 2 and 3 are the same pair for shared login. buildRequest and handleResponse branch
 * on these same codes. The retry types reuse the sid or verifysid from the previous parsed
 * response, so a type 1 or 3 request needs an earlier type 0 or 2 result.
 */
package com.gardatec.android.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.PidRegistry;
import com.gardatec.android.dialog.AmountValidator;
import com.gardatec.android.dialog.FileUtil;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Shlogin_Login;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;
import com.gardatec.android.view.ChoiceDialog;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import tencent.com.cftutils.CertUtil;
import tencent.com.cftutils.DesDecUtil;
import tencent.com.cftutils.DesEncUtil;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * One OnClickListener serves every button; onClick tells them apart by view id.
 */
public class LoginActivity extends NetBaseActivity implements View.OnClickListener {
    /**
     * loginPanel and verifyPanel are switched as a pair, so normally only one of them is visible;
     * verifyCodeShown follows verifyPanel.
     */
    LinearLayout loginPanel;
    LinearLayout verifyPanel;
    EditText accountInput;
    EditText passwordInput;
    Button nextButton;
    Button mobileButton;
    /**
     * The two check boxes are mirrored into rememberAccount and rememberPassword by onClick, which
     * also keeps the rule that remembering the password implies remembering the account.
     */
    CheckBox rememberAccountBox;
    CheckBox rememberPasswordBox;
    ImageView verifyImage;
    TextView verifyTip;
    EditText verifyCodeInput;
    Button errorButton;
    Button agreementButton;
    Button beforeAgreementButton;
    Button setPwdButton;
    /** 宿主传过来的调用PID **/
    String callingPid;
    /** 输入的账号 **/
    private String account;
    /**
     * Set from the password field on submit without trimming; a 32-character value is treated as
     * already encoded by buildRequest and handleResponse.
     */
    String password;
    /**
     * Both flags start true in onCreate; loadSavedAccounts may set them true again when it
     * restores a saved record.
     */
    boolean rememberAccount;
    boolean rememberPassword;
    /** 标识验证码是否已经显示 **/
    private boolean verifyCodeShown;
    /** 标识是否已经提示过升级 **/
    private boolean upgradePrompted;
    /** 记住用户的账号列表 **/
    Vector accountList;
    /** 读取已经登陆帐号信息的缓存文件 **/
    SharedPreferences loginRecord;
    /** 已保存的登录记录 **/
    Map loginRecords;
    /** 登陆执行时的验证结果 **/
    private Cl_Login loginResult;
    /**
     * Passed to ChoiceDialog so that the account dropdown can report back to this activity.
     */
    Handler handler = new LoginHandler(this);
    /** 共享登录 **/
    boolean shareLogin;
    /**
     * Sent as bargainor_id in shared-login requests; it stays null when no request parameters
     * exist for callingPid.
     */
    String bargainorId;
    /**
     * Holds the latest shared-login response; its verifysid is sent with a type 3 verify-code
     * retry.
     */
    private Cl_Shlogin_Login shLoginResult;
    /** deviceId **/
    String deviceId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups below use the constants from com.example.shoumeng_demo.R as they stand.
        setContentView(com.example.shoumeng_demo.R.layout.wepay_fragment_confirm);
        accountList = new Vector();
        loginPanel = ((LinearLayout)findViewById(com.example.shoumeng_demo.R.string.wepay_dialog_setpay_quite));
        verifyPanel = ((LinearLayout)findViewById(com.example.shoumeng_demo.R.string.wepay_title_sure));
        accountInput = ((EditText)findViewById(com.example.shoumeng_demo.R.string.wepay_dialog_extreainfo_tip));
        passwordInput = ((EditText)findViewById(com.example.shoumeng_demo.R.string.wepay_title_pay));
        accountInput.addTextChangedListener(new AccountWatcher(this));
        passwordInput.addTextChangedListener(new PasswordWatcher(this));
        mobileButton = ((Button)findViewById(com.example.shoumeng_demo.R.string.wepay_title_mobile));
        mobileButton.setOnClickListener(this);
        nextButton = ((Button) findViewById(com.example.shoumeng_demo.R.string.wepay_title_next));
        nextButton.setOnClickListener(this);
        rememberAccountBox = ((CheckBox)findViewById(com.example.shoumeng_demo.R.string.wepay_title_cardinfo));
        rememberPasswordBox = ((CheckBox)findViewById(com.example.shoumeng_demo.R.string.wepay_title_sms_confirm));
        rememberAccountBox.setOnClickListener(this);
        rememberPasswordBox.setOnClickListener(this);
        // Both remember flags default to on before any saved record is read.
        rememberAccount = true;
        rememberPassword = true;
        verifyImage = ((ImageView)findViewById(com.example.shoumeng_demo.R.string.wepay_title_agreement));
        verifyCodeInput = ((EditText)findViewById(com.example.shoumeng_demo.R.string.wepay_title_agreement_select));
        agreementButton = ((Button)findViewById(com.example.shoumeng_demo.R.string.wepay_content_agreement));
        agreementButton.setOnClickListener(this);
        beforeAgreementButton = ((Button)findViewById(com.example.shoumeng_demo.R.string.wepay_content_before_agreement));
        beforeAgreementButton.setOnClickListener(this);
        errorButton = ((Button)findViewById(com.example.shoumeng_demo.R.string.wepay_title_error));
        errorButton.setOnClickListener(this);
        verifyTip = ((TextView)findViewById(com.example.shoumeng_demo.R.string.wepay_title_bank_agreement));
        setPwdButton = (Button) findViewById(com.example.shoumeng_demo.R.string.wepay_title_set_pwd);
        setPwdButton.setOnClickListener(this);
        // 读取已保存的用户帐号，并将旧的未加密帐号记录迁移为加密记录
        loadSavedAccounts();
        // When there is no intent, callingPid stays null and the parameter lookup below falls to
        // the error dialog.
        Intent inboundIntent = getIntent();
        if (inboundIntent != null) {
            this.callingPid = inboundIntent.getStringExtra("CallingPid");
            // 注册本次的CallingPid
            PidRegistry.register(this.callingPid);
            this.shareLogin =  inboundIntent.getBooleanExtra("SHARE_LOGIN", false);
        }
        // 获得财付通合作商的商户号
        Map<String, String> paramMap = TenpayService.requestParams.get(this.callingPid);
        // A missing parameter map shows error "66200004" but does not end onCreate, so bargainorId
        // stays null.
        if (paramMap != null) {
            // 获取商户ID 
            bargainorId = paramMap.get("bargainor_id");
        } else {
            TenpayUtils.showMessageDialog(hostContext, "66200004", "Parameter Error", this.callingPid);
        }
    }

    /**
     * Fills accountList and the input fields from saved records, moving any old "UsersRecord"
     * entries into "LoginRecord" first; it must run after the views are bound because it writes to
     * them.
     */
    private void loadSavedAccounts() {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        if (deviceId == null || deviceId.length() == 0) {
            // A fixed fallback is used when the device reports no id, so the encryption key is
            // never null or empty.
            deviceId = "1234567890123456";
        }
        // "LoginRecord" maps each remembered account to its encrypted password (empty when the
        // password isn't kept), plus the index key "0_lastAccount" whose value is an account name.
        loginRecord = getSharedPreferences("LoginRecord", MODE_PRIVATE);
        // 读取旧的非加密用户帐号，搬到加密的缓存中
        SharedPreferences userPref = getSharedPreferences("UsersRecord", MODE_PRIVATE);
        Map userMap = null;
        if (userPref != null) {
            userMap = userPref.getAll();
        }
        // 如果有旧的用户帐号记录
        if (userMap != null && !userMap.isEmpty()) {
            if (loginRecord != null) {
                SharedPreferences.Editor userEditor = loginRecord.edit();
                if (userEditor != null) {
                    DesEncUtil desE = new DesEncUtil();
                    for (Iterator iterator = userMap.entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry item = (Map.Entry) iterator.next();
                        // 最近登录帐号的记录直接复制
                        if (((String) item.getKey()).equals("0_lastAccount")) {
                            userEditor.putString("0_lastAccount", (String) item.getValue());
                            // Each entry is committed on its own, so entries copied before a
                            // failure stay in the new store.
                            userEditor.commit();
                            continue;
                        }
                        // A non-empty old value is decrypted with DesDecUtil mode 0, passed
                        // through FileUtil.encode, prefixed with "TENPAY" and encrypted under
                        // deviceId, while an empty value is copied unchanged.
                        String itemValue = (String) item.getValue();
                        if (itemValue != null && itemValue.length() != 0) {
                            if (itemValue == null) {
                                itemValue = null;
                            } else if (itemValue != null && itemValue.length() == 0) {
                                itemValue = "";
                            } else {
                                DesDecUtil desd = new DesDecUtil();
                                desd.decryptDes(0, itemValue);
                                itemValue = desd.getDecRes();
                            }
                            // The encode, prefix and encrypt steps match how handleResponse writes
                            // new records, so the reader further down can decode both migrated and
                            // new values the same way.
                            itemValue = FileUtil.encode(itemValue);
                            String pwdCipher = desE.encryptDesWithStringKey(deviceId, "TENPAY" + itemValue);
                            userEditor.putString((String) item.getKey(), pwdCipher);
                        } else {
                            userEditor.putString((String) item.getKey(), itemValue);
                        }
                        userEditor.commit();
                    }
                }
            }
            // 删除旧的用户帐号记录
            SharedPreferences.Editor userEditor = userPref.edit();
            userEditor.clear();
            userEditor.commit();
        }
        if (loginRecord != null) {
            loginRecords = loginRecord.getAll();
        }
        // With no records, accountList stays empty and the fields keep their empty text.
        if (loginRecords == null || loginRecords.isEmpty()) {
            return;
        }
        // 遍历所有的用户帐号信息
        for (Iterator iterator1 = loginRecords.entrySet().iterator(); iterator1.hasNext();) {
            Map.Entry item = (Map.Entry) iterator1.next();
            // 跳过最近登录帐号的索引
            if (((String) item.getKey()).equals("0_lastAccount")) {
                continue;
            }
            accountList.add((String) item.getKey());
        }
        // With no index entry latestAccount is "", and pwdCipher is then looked up under the key
        // "".
        String latestAccount = loginRecord.getString("0_lastAccount", "");
        String pwdCipher = loginRecord.getString(latestAccount, "");
        // 恢复最近登录的帐号
        if (latestAccount != null && latestAccount.length() != 0) {
            // The account is restored only while its own record exists; after a login with
            // rememberAccount off removes the record, "0_lastAccount" may still name it, but
            // nothing is filled in.
            if (loginRecord.contains(latestAccount)) {
                accountInput.setText(latestAccount);
                rememberAccountBox.setChecked(true);
                rememberAccount = true;
            }
        }
        // 对最近密码进行解密。
        if (pwdCipher != null && pwdCipher.length() != 0) {
            DesDecUtil encUtil = new DesDecUtil();
            String pwdPlain = encUtil.decDesWithStringKey(deviceId, pwdCipher);
            // Only plaintext that starts with the six-character marker is accepted; for example,
            // output from a record written under another deviceId is ignored. The restored text is
            // the encoded form, which is treated as already encoded when it is 32 characters long.
            if (pwdPlain != null && pwdPlain.startsWith("TENPAY")) {
                pwdPlain = pwdPlain.substring(6);
                passwordInput.setText(pwdPlain);
                rememberPasswordBox.setChecked(true);
                rememberPassword = true;
            }
        }
    }

    /**
     * Dialog id 1 is the saved-account dropdown; any other id is left to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            // 获取当前输入控件的位置和长宽。
            int[] loc = new int[2];
            accountInput.getLocationInWindow(loc);
            // The dropdown starts 2 px left of the input and is 4 px wider, so it overhangs the
            // input by 2 px on each side.
            loc[0] -= 2;
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            // 手工计算下拉框的弹出位置
            int off = (int)(rect.top - rect.height() * 0.05);
            int top = loc[1] + accountInput.getHeight() - off;
            int width = accountInput.getWidth() + 4;
            
            dialog = new ChoiceDialog(this, accountList, loc[0], top, width, handler);
            // Cancelling the dropdown is reported through DialogCancelListener.
            dialog.setOnCancelListener(new DialogCancelListener(this));
            break;
        default:
            dialog = super.onCreateDialog(id);
            break; 
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 组建访问服务器的请求
     * @param loginType
     * @return HttpRequest
     */
    @Override
    public final HttpRequest buildRequest(int loginType) {
        // Builds the request for one login type; types outside 0–3 return a request with only
        // method set and no url or body.
        HttpRequest req = new HttpRequest();
        req.method = 1;
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        PassWdEncUtil pwde = new PassWdEncUtil();
        StringBuffer tmpBuff = null;
        switch (loginType) {
        case 0:
        case 1:
            req.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_login_free.cgi?ver=2.0&chv=9&req_text=";
            tmpBuff = new StringBuffer();
            tmpBuff.append("uin=");
            tmpBuff.append(this.account);
            // The verify-code retry sends the sid from the last loginResult together with the
            // trimmed code, and no password.
            if (loginType == 1) {
                tmpBuff.append("&sid=");
                tmpBuff.append(this.loginResult.sid);
                tmpBuff.append("&verify_code=");
                tmpBuff.append(verifyCodeInput.getText().toString().trim());
                tmpBuff.append("&login_type=");
                tmpBuff.append("2");
            } else {
                // When password is null, encryptPasswd is not called, and the passwd and timestamp
                // fields hold whatever the new PassWdEncUtil returns.
                if (this.password != null) {
                    // 长度为32时表示密码已经进行了MD5编码
                    if (this.password.length() == 32) {
                        pwde.encryptPasswd(this.password);
                    } else {    // 否则需要进行MD5编码
                        pwde.encryptPasswd(FileUtil.encode(this.password));
                    }
                } 
                tmpBuff.append("&passwd=");
                tmpBuff.append(pwde.getEncryptPasswd());
                tmpBuff.append("&passwd_type=");
                tmpBuff.append("1");
                // The timestamp comes from the same PassWdEncUtil call as the encrypted password,
                // so the two values sent always belong together.
                tmpBuff.append("&timestamp=");
                tmpBuff.append(pwde.getTimeStamp());
                tmpBuff.append("&login_type=");
                tmpBuff.append("0");
            }
            tmpBuff.append("&device_id=");
            tmpBuff.append(tm.getDeviceId());
            // An exception while reading the subscriber id is caught, so the request is still
            // built.
            try {
                tmpBuff.append("&imsi=");
                tmpBuff.append(tm.getSubscriberId());
            } catch (Exception ex) {
                tmpBuff.append("&imsi=");
            }
            // uuid and mobile are sent empty; model and version are fixed values.
            tmpBuff.append("&uuid=");
            tmpBuff.append("&mobile=");
            tmpBuff.append("&model=");
            tmpBuff.append("android_plugin");
            tmpBuff.append("&version=");
            tmpBuff.append("10");
            req.body = tmpBuff.toString();
            break;
        case 2:
        case 3:
            req.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_shlogin_login.cgi?ver=2.0&chv=9&req_text=";
            tmpBuff = new StringBuffer();
            // 商户号
            tmpBuff.append("bargainor_id=");
            // bargainorId is appended as it is, so it reads "null" when onCreate found no
            // parameters.
            tmpBuff.append(this.bargainorId);
            tmpBuff.append("&uin=");
            tmpBuff.append(this.account);
            // The shared retry uses verifysid from shLoginResult instead of sid.
            if (loginType == 3) {
                tmpBuff.append("&sid=");
                tmpBuff.append(this.shLoginResult.verifysid);
                tmpBuff.append("&verify_code=");
                tmpBuff.append(verifyCodeInput.getText().toString().trim());
                tmpBuff.append("&login_type=");
                tmpBuff.append("2");
            } else {
                if (this.password != null) {
                    // 长度为32时表示密码已经进行了MD5编码
                    if (this.password.length() == 32) {
                        pwde.encryptPasswd(this.password);
                    } else {    // 否则需要进行MD5编码
                        pwde.encryptPasswd(FileUtil.encode(this.password));
                    }
                } 
                tmpBuff.append("&passwd=");
                tmpBuff.append(pwde.getEncryptPasswd());
                tmpBuff.append("&passwd_type=");
                tmpBuff.append("1");
                tmpBuff.append("&timestamp=");
                tmpBuff.append(pwde.getTimeStamp());
                tmpBuff.append("&login_type=");
                tmpBuff.append("0");
            }
            tmpBuff.append("&device_id=");
            tmpBuff.append(tm.getDeviceId());
            try {
                tmpBuff.append("&imsi=");
                tmpBuff.append(tm.getSubscriberId());
            } catch (Exception ex) {
                tmpBuff.append("&imsi=");
            }
            tmpBuff.append("&uuid=");
            tmpBuff.append("&mobile=");
            tmpBuff.append("&model=");
            tmpBuff.append("android_plugin");
            tmpBuff.append("&version=");
            tmpBuff.append("10");
            req.body = tmpBuff.toString();
            break;
        default:
            break;
        }
        return req;
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id bound in onCreate; any other view does nothing.
        switch (v.getId()) {
        case com.example.shoumeng_demo.R.string.wepay_title_next:
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);        
            // After hiding the keyboard, LoginRunnable is posted on PidRegistry.handler with a 100
            // ms delay instead of being run at once.
            PidRegistry.handler.postDelayed(new LoginRunnable(this), 100L);
            break;
        case com.example.shoumeng_demo.R.string.wepay_title_set_pwd:
            Intent intent = new Intent();
            // SuggestActivity receives the CallingPid and, if the account field is not blank, the
            // trimmed account.
            intent.setClass(this, SuggestActivity.class);
            intent.putExtra("CallingPid", this.callingPid);
            // 如果输入了用户账号就一并传递
            String accountTemp = this.accountInput.getText().toString().trim();
            if (accountTemp.length() != 0) {
                intent.putExtra("account", accountTemp);
            }
            startActivity(intent);
            break;
        // Submit path: the network check comes first, then account and password validation, and
        // only then a request is started.
        case com.example.shoumeng_demo.R.string.wepay_title_mobile:
            // 判断是否有网络
            if (!TenpayUtils.isNetworkConnected(this)) {
                Toast.makeText(this, R.id.getui_notification_style3_content, Toast.LENGTH_LONG).show();
            } else {
                this.account = accountInput.getText().toString().trim();
                this.password = passwordInput.getText().toString();
                // 检查用户的帐号是否合规
                int content = AmountValidator.checkAccount(this.account);
                if (content != 0) {                    
                    Toast.makeText(this, content, Toast.LENGTH_LONG).show();
                    break;
                }
                // 检查用户的密码是否合规
                content = AmountValidator.checkPassword(this.password);
                if (content != 0) {
                    Toast.makeText(this, content, Toast.LENGTH_LONG).show();
                    break;
                }
                // 此处需判断密码长度，当进行过MD5加密时，密码长度应为32
                if (this.password.length() > 16 && this.password.length() != 32) {
                    this.password = this.password.substring(0, 16);
                }
                if (shareLogin) {
                    showProgressWithMessage(2, R.id.getui_title_headsup);
                } else {
                    showProgressWithMessage(0, R.id.getui_title_headsup);
                }
            }
            break;
        case com.example.shoumeng_demo.R.string.wepay_content_before_agreement:
            // Returns from the verify panel to the login panel and resets the flag so that a later
            // "1" response shows the panel again.
            if (this.verifyPanel.getVisibility() == View.VISIBLE) {
                this.loginPanel.setVisibility(View.VISIBLE);
                this.verifyPanel.setVisibility(View.GONE);
                this.verifyCodeShown = false;
            }
            break;
        case com.example.shoumeng_demo.R.string.wepay_title_error:
            // 重置验证码标识
            this.verifyCodeShown = false;
            if (shareLogin) {
                showProgressWithMessage(2, R.id.getui_title_headsup);
            } else {
                showProgressWithMessage(0, 2131099857);
            }
            break;
        case com.example.shoumeng_demo.R.string.wepay_title_cardinfo:
            // Turning off remember-account also turns off remember-password, which keeps the flags
            // consistent.
            this.rememberAccount = rememberAccountBox.isChecked();
            // 当帐号不记录时，自动不记录密码
            if (!this.rememberAccount) {
                rememberPasswordBox.setChecked(false);
                this.rememberPassword = false;
            }
            break;
        case com.example.shoumeng_demo.R.string.wepay_title_sms_confirm:
            // Turning on remember-password also turns on remember-account.
            this.rememberPassword = rememberPasswordBox.isChecked();
            // 当密码记录时，自动记住帐号
            if (this.rememberPassword) {
                rememberAccountBox.setChecked(true);
                this.rememberAccount = true;
            }
            break;
        // Submits the verify code as login type 1, or as type 3 when shareLogin is set.
        case com.example.shoumeng_demo.R.string.wepay_content_agreement:
            if (shareLogin) {
                showProgressWithMessage(3, R.id.getui_title_headsup);
            } else {
                showProgressWithMessage(1, R.id.getui_title_headsup);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 登陆结果分析函数
     * @param loginType 
     * @param httpResponse 
     */
    @Override
    public final void handleResponse(int loginType, String httpResponse) {
        // A null response only shows a toast; the panels, flags and the last result stay as they
        // were.
        if (httpResponse == null) {
            Toast.makeText(hostContext, R.id.getui_headsup_banner, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            switch (loginType) {
            case 0:
            case 1:
                // Each response replaces loginResult, so a later type 1 retry sends the newest
                // sid.
                this.loginResult = new Cl_Login();
                ModelParser.parse(this.loginResult, httpResponse);
                // A true return is handled as success below; a false return only runs the retcode
                // check at the end of this case.
                if (TenpayUtils.showRetcodeError(this.hostContext, this.loginResult, this.callingPid)) {
                    PaySession s = TenpayService.sessions.get(this.callingPid); 
                    // Without a session for callingPid nothing is stored and the parameter error
                    // dialog is shown.
                    if(s != null){
                        s.setLoginInfo(loginResult);
                      
                        // 逻辑为只有可选或强制时才提示客户升级apk
                        if (this.loginResult.up_flag != null && ("1".equals(this.loginResult.up_flag) || "2".equals(this.loginResult.up_flag))
                                && this.loginResult.cur_url != null) {
                            // A forced upgrade shows its dialog and stops here, so no credentials
                            // are saved and the login does not finish.
                            if ("1".equals(this.loginResult.up_flag)) {      // 提示需要强制升级
                                TenpayUtils.showClientUpdateDialog(this, this.loginResult.up_flag, this.loginResult.cur_url,
                                        this.loginResult.cur_sign, this.loginResult.pub_version, this.loginResult.version_desc, this.callingPid, "2", this.loginResult.cur_version);
                                break;
                            } else if ("2".equals(this.loginResult.up_flag)
                                    && !this.upgradePrompted) {       // 提示可选升级
                                this.upgradePrompted = true;
                                String checkTime = "0";
                                Date currentTime = null;
                                SharedPreferences sh = getSharedPreferences("ConfigPref", android.content.Context.MODE_PRIVATE);
                                if (sh != null) {
                                    // The last check time is stored per cur_version; the default
                                    // "0" makes the interval very large, so a version with no
                                    // entry is always prompted.
                                    checkTime = sh.getString("conf_check_time" + this.loginResult.cur_version, "0");
                                }
                                currentTime = new Date();
                                // Milliseconds are divided into whole days. For example, a check
                                // 6.9 days ago gives 6, so no prompt is shown and login continues;
                                // 7.0 days gives 7 and the dialog ends this response.
                                long interval = (currentTime.getTime() - Long.parseLong(checkTime)) / (1000*60*60*24);
                                if (interval >= 7) {
                                    TenpayUtils.showClientUpdateDialog(this, this.loginResult.up_flag, this.loginResult.cur_url,
                                            this.loginResult.cur_sign, this.loginResult.pub_version, this.loginResult.version_desc, this.callingPid, "2", this.loginResult.cur_version);
                                    break;
                                }
                            }
                        }
                        // 如果本次登陆需要一个校验码
                        // 1.本次登陆没有校验码
                        // 2.登陆失败
                        if (("1".equals(this.loginResult.needvery_code) && !this.verifyCodeShown) || "2".equals(this.loginResult.needvery_code)) {
                            // 清空验证码输入框的内容
                            this.verifyCodeInput.setText("");
                            // 如果是验证码输入错误，需要提示用户
                            if ("2".equals(this.loginResult.needvery_code)) {
                                Toast.makeText(this, 2131099745, Toast.LENGTH_SHORT).show();                     
                            }
                            // 需要显示验证码
                            this.verifyCodeShown = true;
                            // 切换显示区域
                            this.loginPanel.setVisibility(View.GONE);
                            this.verifyPanel.setVisibility(View.VISIBLE);
                            // 默认显示验证码读取提示字串，隐藏验证码图片
                            this.verifyImage.setVisibility(View.INVISIBLE);
                            this.verifyTip.setVisibility(View.VISIBLE);          
                            this.verifyTip.setText(2131099741);
                            this.errorButton.setVisibility(View.INVISIBLE);
                            // 启动线程读取验证码图片
                            new VerifyImageTask(this, (byte) 0).execute(this.loginResult.verifycode_url + ".gif");
                            // 本次请求到此结束
                            break;
                        }
                        // 保存帐号和密码记录
                        String accountTemp = this.accountInput.getText().toString().trim();
                        String encodeTemp = "";
                        String pwd = this.passwordInput.getText().toString();
                        // 如果用户输入的密码不为空，且尚未进行MD5加密
                        if (pwd != null) {
                            if (pwd.length() != 32) {
                                if (pwd.length() > 16) {
                                    pwd = FileUtil.encode(pwd.substring(0, 16));
                                } else {
                                    pwd = FileUtil.encode(pwd);
                                }
                            }
                        } else {
                            pwd = "";
                        }
                        // 如果需要记录最新密码
                        if (this.rememberPassword) {
                            DesEncUtil desE = new DesEncUtil();
                            encodeTemp = desE.encryptDesWithStringKey(deviceId, "TENPAY" + pwd);
                        }
                        SharedPreferences.Editor editor = loginRecord.edit();
                        String pwdCipher;
                        // Remembering writes the record and updates the last-account index in one
                        // commit.
                        if (this.rememberAccount) {
                            editor.putString(accountTemp, encodeTemp);
                            editor.putString("0_lastAccount", accountTemp);
                            editor.commit();
                        } else {
                            // Forgetting removes the record only when it holds a non-empty value;
                            // an entry with an empty value and the "0_lastAccount" index stay.
                            pwdCipher = loginRecord.getString(accountTemp, "");    
                            if (pwdCipher != null && pwdCipher.length() != 0) {
                                editor.remove(accountTemp);
                                editor.commit();
                            }
                        }
                        // 如果登录用户是证书用户，则初始化证书
                        if ("1".equals(this.loginResult.is_certuser)) {
                            CertUtil.getInstance().init(this, callingPid);
                        }
                        
                        if(s != null){
                            s.setUin(account);
                        }

                        // 如果是财付通注册用户
                        if ("1".equals(this.loginResult.is_cftreguser)) {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);        
                            // 取出token_id创建查询任务
                            Map<String, String> paramMap = TenpayService.requestParams.get(this.callingPid);
                            if (paramMap != null) {
                                String buyToken = paramMap.get("token_id");
                                new TokenQueryTask(this, buyToken, "1", this.callingPid);
                            } else {
                                TenpayUtils.showMessageDialog(this.hostContext, "66200004", "Parameter Error", this.callingPid);
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                            builder.setTitle(2131099746).setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(this.getResources().getString(2131099747) + this.account + "\n" 
                                + this.getResources().getString(2131099748))
                                .setPositiveButton(2131099731, new PositiveClickListener(this))
                                .setNegativeButton(R.id.getui_notification_style1, new CancelClickListener(this, this.callingPid)).create().show();
                        }
                    } else {
                        TenpayUtils.showMessageDialog(this.hostContext, "66200004", "Parameter Error", this.callingPid);
                    }
                } else {
                    // 特定错误码时切回登录区域
                    if ("23500524".equals(this.loginResult.retcode)) {
                        // 切换显示区域
                        this.verifyCodeShown = false;
                        this.verifyPanel.setVisibility(View.GONE);
                        this.loginPanel.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
            case 3:
                // The shared path checks the verify code before the upgrade prompt, the reverse of
                // the plain path, and it passes "1" or "3" to the update dialog instead of "2".
                this.shLoginResult = new Cl_Shlogin_Login();
                ModelParser.parse(this.shLoginResult, httpResponse);
                if (TenpayUtils.showRetcodeError(this.hostContext, this.shLoginResult, this.callingPid)) {
                    // 如果本次登陆需要一个校验码，或者是登陆失败，尝试刷新验证码
                    if (("1".equals(this.shLoginResult.needvery_code) && !this.verifyCodeShown) || "2".equals(this.shLoginResult.needvery_code)) {
                        // 清空验证码输入框的内容
                        this.verifyCodeInput.setText("");
                        // 如果是验证码输入错误，需要提示用户
                        if ("2".equals(shLoginResult.needvery_code)) {
                            Toast.makeText(this, 2131099745, Toast.LENGTH_SHORT).show();                     
                        }
                        // 需要显示验证码
                        this.verifyCodeShown = true;
                        // 切换显示区域
                        this.loginPanel.setVisibility(View.GONE);
                        this.verifyPanel.setVisibility(View.VISIBLE);
                        // 默认显示验证码读取提示字串，隐藏验证码图片
                        this.verifyImage.setVisibility(View.INVISIBLE);
                        this.verifyTip.setVisibility(View.VISIBLE);          
                        this.verifyTip.setText(2131099741);
                        this.errorButton.setVisibility(View.INVISIBLE);
                        // 启动线程读取验证码图片
                        new VerifyImageTask(this, (byte) 0).execute(this.shLoginResult.verifycode_url + ".gif");
                        // 本次请求到此结束
                        break;
                    }
                    // 逻辑为只有可选或强制时才提示客户升级apk
                    if (this.shLoginResult.up_flag != null && ("1".equals(this.shLoginResult.up_flag) || "2".equals(this.shLoginResult.up_flag))
                            && this.shLoginResult.cur_url != null) {
                        if ("1".equals(this.shLoginResult.up_flag)) {      // 提示需要强制升级
                            TenpayUtils.showClientUpdateDialog(this, this.shLoginResult.up_flag, this.shLoginResult.cur_url,
                                    this.shLoginResult.cur_sign, this.shLoginResult.pub_version, this.shLoginResult.version_desc, this.callingPid, "1", this.shLoginResult.cur_version);
                            break;
                        } else if ("2".equals(this.shLoginResult.up_flag)
                                && !this.upgradePrompted) {       // 提示可选升级
                            this.upgradePrompted = true;
                            String checkTime = "0";
                            Date currentTime = null;
                            SharedPreferences sh = getSharedPreferences("ConfigPref", android.content.Context.MODE_PRIVATE);
                            if (sh != null) {
                                checkTime = sh.getString("conf_check_time" + this.shLoginResult.cur_version, "0");
                            }
                            currentTime = new Date();
                            long interval = (currentTime.getTime() - Long.parseLong(checkTime)) / (1000*60*60*24);
                            if (interval >= 7) {
                                TenpayUtils.showClientUpdateDialog(this, this.shLoginResult.up_flag, this.shLoginResult.cur_url,
                                        this.shLoginResult.cur_sign, this.shLoginResult.pub_version, this.shLoginResult.version_desc, this.callingPid, "3", this.shLoginResult.cur_version);
                                break;
                            }
                        }
                    }
                    // 保存帐号和密码记录
                    String accountTemp = this.accountInput.getText().toString().trim();
                    String encodeTemp = "";
                    String pwd = this.passwordInput.getText().toString();
                    // 如果用户输入的密码不为空，且尚未进行MD5加密
                    if (pwd != null) {
                        if (pwd.length() != 32) {
                            if (pwd.length() > 16) {
                                pwd = FileUtil.encode(pwd.substring(0, 16));
                            } else {
                                pwd = FileUtil.encode(pwd);
                            }
                        }
                    } else {
                        pwd = "";
                    }
                    // 如果需要记录最新密码
                    if (this.rememberPassword) {
                        DesEncUtil desE = new DesEncUtil();
                        encodeTemp = desE.encryptDesWithStringKey(deviceId, "TENPAY" + pwd);
                    }
                    // Credentials are saved by the same rules as in the plain path.
                    SharedPreferences.Editor editor = loginRecord.edit();
                    String pwdCipher;
                    if (this.rememberAccount) {
                        editor.putString(accountTemp, encodeTemp);
                        editor.putString("0_lastAccount", accountTemp);
                        editor.commit();
                    } else {
                        pwdCipher = loginRecord.getString(accountTemp, "");    
                        if (pwdCipher != null && pwdCipher.length() != 0) {
                            editor.remove(accountTemp);
                            editor.commit();
                        }
                    }
                    // 保存该用户的loginToken
                    SharedPreferences shLoginRecord = getSharedPreferences("ShareLogin", MODE_PRIVATE);
                    if (shLoginRecord != null) {
                        SharedPreferences.Editor shEditor = shLoginRecord.edit();
                        shEditor.putString(this.shLoginResult.user_id, this.shLoginResult.login_token);
                        shEditor.commit();
                    }
                    // 保存该userid对应的account
                    SharedPreferences userRecord = getSharedPreferences("ShareUser", MODE_PRIVATE);
                    if (userRecord != null) {
                        SharedPreferences.Editor userEditor = userRecord.edit();
                        userEditor.putString(this.shLoginResult.user_id, this.account);
                        userEditor.commit();
                    }
                    // 返回用户的userid
                    TenpayUtils.returnToService("0", "success",
                            this.shLoginResult.user_id, this.callingPid);
                    finish();
                } else {
                    // 特定错误码时切回登录区域
                    if ("23500524".equals(this.shLoginResult.retcode)) {
                        // 切换显示区域
                        this.verifyCodeShown = false;
                        this.verifyPanel.setVisibility(View.GONE);
                        this.loginPanel.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
            }
        } catch (ParseException e) {
            TenpayUtils.showToast(this.hostContext);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (this.verifyPanel.getVisibility() == View.VISIBLE) {
                this.loginPanel.setVisibility(View.VISIBLE);
                this.verifyPanel.setVisibility(View.GONE);
                this.verifyCodeShown = false;
            } else {
                TenpayUtils.showLeaveConfirmDialog(this, this.callingPid);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
