/*
 * Decides how a calling process logs in and drives that login through up to two server requests.
 * onCreate reads the launch extras and the parameters stored under the caller's pid in
 * TenpayService.requestParams, then posts a delayed message to the handler. startNextScreen picks
 * one of three paths: command 1 for share login, command 2 for token verification, or a direct
 * jump to LoginActivity. buildRequest builds the HTTP request for each command, and handleResponse
 * parses the reply into the caller's PaySession and shows an update, confirmation or retry dialog.
 * callingPid is the key that links all of these steps.
 */
package com.gardatec.android.service;

import com.gardatec.android.PidRegistry;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.ScreenConfig;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;

import java.io.File;
import java.util.Date;
import java.util.Map;

import tencent.com.cftutils.CertUtil;

public class StartActivity extends NetBaseActivity {
	/**
	 * Key into TenpayService.requestParams and TenpayService.sessions, taken from the "CallingPid"
	 * extra.
	 */
	String callingPid;
	/**
	 * payMode and shareLogin come from the extras, and at least one must be true or onCreate
	 * finishes at once.
	 */
	boolean payMode;
	boolean shareLogin;
	String bargainorId;
	String uin;
	String userId;// 游戏用户的账号id，用于查找财付通绑定账号
	/**
	 * Set only when not in share login, and sent only when userId is null.
	 */
	String spLoginSkey;

	Cl_Login mCl_Login;
	/**
	 * Makes the up_flag "2" interval check run at most once for each activity instance.
	 */
	boolean updateChecked;

	Handler handler = new StartHandler(this);

	/**
	 * 验证token和verify，获取登录信息
	 */
	@Override
	public final HttpRequest buildRequest(int requestCmd) {
		HttpRequest request = new HttpRequest();
		// Only command 2 uses tm.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		switch (requestCmd) {
		case 1:
			/*共享登录过程，先请求验证verify校验
			 * 
			 */
			request.method = 0;
			request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_shlogin_spverify.cgi?ver=2.0&chv=9";
			request.body = null;
			StringBuffer verifyParams = new StringBuffer();
			Map<String, String> callerParams = TenpayService.requestParams.get(callingPid);
			// With no stored parameters the body is an empty string; otherwise it reads
			// "&version=…&bargainor_id=…&timestamp=…&sign=…", with the stored values appended
			// unencoded.
			if (callerParams != null) {
				verifyParams.append("&");
				verifyParams.append("version");
				verifyParams.append("=");
				verifyParams.append(callerParams.get("version"));
				verifyParams.append("&");
				verifyParams.append("bargainor_id");
				verifyParams.append("=");
				verifyParams.append(callerParams.get("bargainor_id"));
				verifyParams.append("&");
				verifyParams.append("timestamp");
				verifyParams.append("=");
				verifyParams.append(callerParams.get("timestamp"));
				verifyParams.append("&");
				verifyParams.append("sign");
				verifyParams.append("=");
				verifyParams.append(callerParams.get("sign"));
			}
			request.body = verifyParams.toString();
			break;
		case 2:
			/*
			 * 验证token：有userId时从本地读取login_token和uin，否则使用sp_login_skey
			 */
			request.method = 1;
			request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_shlogin_verifytoken.cgi?ver=2.0&chv=9&req_text=";

			StringBuffer tokenParams = new StringBuffer();

			String loginToken = null;
			// A userId takes priority: the token comes from the "ShareLogin" prefs keyed by
			// userId, and sp_login_skey is used only without a userId.
			if (userId != null) {
				SharedPreferences spt = getSharedPreferences("ShareLogin", MODE_PRIVATE);
				if (spt != null) {
					loginToken = spt.getString(this.userId, null);
				}
				if (loginToken != null) {
					tokenParams.append("login_token=");
					tokenParams.append(loginToken);
				}
				SharedPreferences sptUin = getSharedPreferences("ShareUser", MODE_PRIVATE);
				if (sptUin != null) {
					// Overwrites uin even when the prefs hold nothing; a null here later makes
					// handleResponse take the uin from the server reply.
					this.uin = sptUin.getString(this.userId, null);
				}
			} else if (spLoginSkey != null) {
				tokenParams.append("sp_login_skey=");
				tokenParams.append(spLoginSkey);

			}
			// When no token was found the body starts directly with "&bargainor_id=".
			tokenParams.append("&bargainor_id=");
			tokenParams.append(bargainorId);
			tokenParams.append("&login_type=");
			tokenParams.append("0");
			
			tokenParams.append("&device_id=");
			tokenParams.append(tm.getDeviceId());
			// getSubscriberId can throw, for example a SecurityException without the phone-state
			// permission; the catch still sends an empty imsi field.
			try {
				tokenParams.append("&imsi=");
				tokenParams.append(tm.getSubscriberId());
			} catch (Exception e) {
				tokenParams.append("&imsi=");
			}

			tokenParams.append("&uuid=");
			tokenParams.append("&mobile=");
			tokenParams.append("&model=android_plugin");
			tokenParams.append("&version=");
			tokenParams.append("10");

			request.body = tokenParams.toString();
			break;
		default:
			// Any command other than 1 or 2 yields no request.
			request = null;
			break;
		}

		return request;
	}

	public final void startNextScreen() {
		// Share login sends command 1. With no userId and no skey there is nothing to verify, so
		// the user goes straight to LoginActivity. Otherwise command 2 is sent.
		if (shareLogin) {
			showProgressWithMessage(1,
					R.id.getui_icon_headsup);
		} else if (userId == null && spLoginSkey == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("CallingPid", callingPid);
			startActivity(intent);
			finish();
		} else {
			showProgressWithMessage(2,
					R.id.getui_time_headsup);
		}
	}

	@Override
	public final void handleResponse(int requestCmd, String responseData) {

		// An empty or null reply to either command ends in error 66200000 before any parsing.
		if (responseData == null || responseData.length() == 0) {
			Context context = this.hostContext;
			Resources r = context.getResources();
			String errInfo = r.getString(R.id.getui_headsup_banner);

			TenpayUtils.showMessageDialog(this.hostContext, "66200000", errInfo, callingPid);
			return;
		}
		switch (requestCmd) {
		case 1:
			/**
			 * 共享登录，verify校验成功后，打开LoginActivity页面
			 */
			BaseModel baseModel = new BaseModel();
			try {
				ModelParser.parse(baseModel, responseData);
				// Retcode "0" is success: LoginActivity reopens in share-login mode and this
				// screen finishes.
				if ("0".equals(baseModel.retcode)) {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					intent.putExtra("CallingPid", callingPid);
					intent.putExtra("SHARE_LOGIN", true);
					startActivity(intent);
					finish();
				} else {
					String retcode = baseModel.retcode;
					String retmsg = baseModel.retmsg;

					Context context = this.hostContext;

					AlertDialog.Builder ad = new AlertDialog.Builder(
							this.hostContext);
					ad.setTitle(R.id.getui_notification_icon);
					ad.setIcon(android.R.drawable.ic_dialog_alert);

					String retErrMsg = baseModel.retmsg;
					ad.setMessage(retErrMsg
							+ this.hostContext
									.getResources()
									.getString(
											R.id.getui_notification_style3));
					// Swallows the back key so the dialog can be left only through its retry
					// button.
					ad.setOnKeyListener(new OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								return true;
							}
							return false;
						}
					});
					ad.setPositiveButton(R.id.getui_notification_icon2,
							new RetryClickListener(this, retcode, retmsg,
									context));
					ad.setCancelable(false);// 强制其玩家必须点击按钮操作
					ad.create().show();

				}
			} catch (ParseException e1) {
				TenpayUtils.showMessageDialog(this.hostContext, "66200000", this.hostContext
						.getResources().getString(2131099881), callingPid);
			}
			break;
		case 2:
			/**
			 * verify第二次校验验证详情
			 */
			try {
				mCl_Login = new Cl_Login();
				ModelParser.parse(mCl_Login, responseData);

				// Success: the parsed login is stored in the caller's PaySession. A missing
				// session gives error 66200004.
				if ("0".equals(mCl_Login.retcode)) {
					PaySession paySession = TenpayService.sessions
							.get(this.callingPid);

					if (paySession != null) {
						paySession.setLoginInfo(mCl_Login);

						// Up_flag "1" always shows the update dialog, and its break skips the cert
						// init, the uin and the next step. Up_flag "2" shows it only on the first
						// reply and only when enough days have passed; otherwise control falls
						// through to the normal path.
						if (mCl_Login.up_flag != null
								&& ("1".equals(mCl_Login.up_flag) || "2"
										.equals(mCl_Login.up_flag))
								&& mCl_Login.cur_url != null) {

							if ("1".equals(mCl_Login.up_flag)) {
								TenpayUtils.showClientUpdateDialog(this, mCl_Login.up_flag,
										mCl_Login.cur_url, mCl_Login.cur_sign,
										mCl_Login.pub_version,
										mCl_Login.version_desc, callingPid, "1",
										mCl_Login.cur_version);
								break;
							} else if ("2".equals(mCl_Login.up_flag)) {
								if (!updateChecked) {
								updateChecked = true;
								// 检查更新间隔
								String checkTime = "0";

								SharedPreferences config = null;
								config = getSharedPreferences("ConfigPref", MODE_PRIVATE);
								if (config != null) {
									checkTime = config.getString(
											"conf_check_time"
													+ mCl_Login.cur_version,
											"0");
								}
									Date currentTime = new Date();

								// Whole days since the stored millisecond timestamp for this
								// cur_version, using integer division. The default "0" gives days
								// since the epoch, so a first check always prompts; a gap of 6.9
								// days truncates to 6 and does not prompt.
								long interval = (currentTime.getTime() - Long
										.parseLong(checkTime))
										/ (1000 * 60 * 60 * 24);
								if (interval >= 7) {// 每7天提示更新
										TenpayUtils.showClientUpdateDialog(this, mCl_Login.up_flag,
												mCl_Login.cur_url,
												mCl_Login.cur_sign,
												mCl_Login.pub_version,
												mCl_Login.version_desc,
												callingPid, "1",
												mCl_Login.cur_version);
										break;
								}
								}
							}
						}
						// Cert initialisation runs only when the server marks the user with "1".
						if("1".equals(mCl_Login.is_certuser))
							CertUtil.getInstance().init(this, this.callingPid);
						if (paySession != null) {
							// A uin read from the "ShareUser" prefs wins. Otherwise the server's
							// uin is also stored in the field so the confirmation dialog below can
							// show it.
							if (this.uin != null) {
								paySession.setUin(this.uin);
							} else {
								uin = mCl_Login.uin;
								paySession.setUin(mCl_Login.uin);
							}
							
						}

						// Is_cftreguser "1" starts a TokenQueryTask with the caller's token_id.
						// Any other value asks the user to confirm the displayed uin, with confirm
						// and cancel buttons.
						if ("1".equals(mCl_Login.is_cftreguser)) {

							Map<String, String> dataMap = TenpayService.requestParams
									.get(this.callingPid);
							if (dataMap != null) {
								String token_id = dataMap
										.get("token_id");
								new TokenQueryTask(this, token_id, "1",
										this.callingPid);
							} else {
								TenpayUtils.showMessageDialog(this.hostContext, "66200004",
										"Parameter Error", this.callingPid);
							}
						} else {
							AlertDialog.Builder ad = new AlertDialog.Builder(
									this.hostContext);
							ad.setTitle(2131099746);
							ad.setIcon(android.R.drawable.ic_dialog_alert);
							ad.setMessage(getResources().getString(
									2131099747)
									+ uin
									+ "\n"
									+ getResources().getString(
											2131099748));
							ad.setOnKeyListener(new OnKeyListener() {
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										return true;
									}
									return false;
								}
							});
							ad.setPositiveButton(2131099731,
									new ConfirmClickListener(this));
							ad.setNegativeButton(
									R.id.getui_notification_style1,
									new CancelClickListener(this));
							ad.setCancelable(false);// 强制其玩家必须点击按钮操作
							ad.create().show();
						}

					} else {
						// 返回错误信息
						TenpayUtils.showMessageDialog(this.hostContext, "66200004",
								"Parameter Error", this.callingPid);
					}

				} else {
					// Failure: the dialog starts with a retry button.
					String retcode = mCl_Login.retcode;
					String retmsg = mCl_Login.retmsg;

					Context context = this.hostContext;

					AlertDialog.Builder ad = new AlertDialog.Builder(context);

					ad.setTitle(R.id.getui_notification_L_context);
					ad.setIcon(android.R.drawable.ic_dialog_alert);
					ad.setPositiveButton(R.id.getui_notification_icon2,
							new RetryClickListener(this, retcode, retmsg,
									context));
					ad.setCancelable(false);
					ad.setOnKeyListener(new OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								return true;
							}
							return false;
						}
					});
					// These three codes show retmsg alone, and the second setPositiveButton
					// replaces retry with ErrorCloseListener. Other codes keep retry, appending a
					// resource string to a non-blank retmsg or falling back to a fixed message.
					if ("66100002".equals(mCl_Login.retcode)
							|| "66210007".equals(mCl_Login.retcode)
							|| "66100056".equals(mCl_Login.retcode)) {
						ad.setMessage(mCl_Login.retmsg);
						ad
								.setPositiveButton(
										R.id.getui_notification_icon2,
										new ErrorCloseListener(this));
					} else if (mCl_Login.retmsg != null
							&& !"".equals(mCl_Login.retmsg.trim())) {
						ad.setMessage(mCl_Login.retmsg
								+ this.hostContext
										.getResources()
										.getString(
												R.id.getui_notification_style3));
					} else {
						ad.setMessage(2131099879);
					}

					ad.create();
					ad.show();

				}
			} catch (ParseException e1) {

				// A reply that cannot be parsed is reported as error 66200000, as with command 1.
				TenpayUtils.showMessageDialog(this.hostContext, "66200000", this.hostContext
						.getResources().getString(2131099881), callingPid);
			}

			break;

		default:
			break;
		}

	} // end handleResponse

	/**
	 * 网络出错时返回Service异常信息
	 *
	 * @param errorCode
	 *            错误类型
	 */
	@Override
	public final void showErrorToast(int errorCode) {
		// Codes 2 to 6 each map to their own string, and any other code uses the default. The
		// message always appears as a dialog with code 66200000, not as a toast.
		String errInfo = null;
		Resources r = getResources();

		switch (errorCode) {
		case 2:
			errInfo = r.getString(R.id.getui_notification_download_content);
			break;
		case 3:
			errInfo = r.getString(R.id.getui_notification_download_progressbar);
			break;
		case 4:
			errInfo = r.getString(R.id.getui_bigview_expanded);
			break;
		case 5:
			errInfo = r.getString(R.id.getui_bigview_banner);
			break;
		case 6:
			errInfo = r.getString(R.id.getui_notification_headsup);
			break;
		default:
			errInfo = r.getString(R.id.getui_notification_style3_content);
			break;
		}
		TenpayUtils.showMessageDialog(this, "66200000", errInfo, this.callingPid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.example.shoumeng_demo.R.layout.wepay_order_info);
		Bundle localBundle = getIntent().getExtras();
		// With no extras, getString yields null and the flags are false, so the check below
		// finishes the activity.
		if (localBundle == null) {
			localBundle = Bundle.EMPTY;
		}
		callingPid = localBundle.getString("CallingPid");
		shareLogin = localBundle.getBoolean("SHARE_LOGIN");
		payMode = localBundle.getBoolean("PAY");
		if (!payMode && !shareLogin) {
			// 非法打开activity的处理！
			finish();
			return;
		}
		PidRegistry.register(callingPid);
		Map<String, String> callerParams = TenpayService.requestParams.get(callingPid);
		// In share login, userId and spLoginSkey stay null because only command 2 reads them.
		if (callerParams != null) {
			bargainorId = callerParams.get("bargainor_id");
			if (!shareLogin) {
				userId = callerParams.get("user_id");
				spLoginSkey = callerParams.get("sp_login_skey");
			}
		} else {
			// 返回错误信息
			TenpayUtils.showMessageDialog(hostContext, "66200004", "Parameter Error",
					callingPid);
			// Returns without finishing and without posting to the handler, so no request starts.
			return;
		}
		// Removes any leftover update.apk from the cache directory.
		File cacheDir = getCacheDir();
		String savePath = cacheDir.getAbsolutePath() + "/" + "update.apk";
		File filePath = new File(savePath);
		if (filePath.isFile()) {
			filePath.delete();
		}

		// Screen size is computed only while ScreenConfig.screenHeight is still 0. A 25dp status
		// bar is subtracted, so a 1920 px display at density 3 gives 1920 − 75 = 1845. Zero
		// results fall back to 854 × 480.
		if (ScreenConfig.screenHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = getResources().getDisplayMetrics().density;
			ScreenConfig.screenHeight = (int) (dm.heightPixels - 25 * density);// 减去状态栏高度
			ScreenConfig.screenWidth = dm.widthPixels;
			if (ScreenConfig.screenHeight == 0) {
				ScreenConfig.screenHeight = 854;
			}
			if (ScreenConfig.screenWidth == 0) {
				ScreenConfig.screenWidth = 480;
			}
		}

		// The first step is deferred for 100 ms through the handler and is not run inside
		// onCreate.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with nothing added gives an empty options menu.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int keyNumber = 0;
		// The back key is always consumed; keyNumber only marks it, and every other key goes to
		// the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			keyNumber = 5;
		}
		if (keyNumber > 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
