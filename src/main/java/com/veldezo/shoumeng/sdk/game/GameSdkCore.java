/*
 * Acts as the singleton entry point the host game uses to initialize the SDK, log users in, start
 * payments and send stats, driven by a chain of HTTP requests. Initialization runs initSdk, which
 * resolves the packet id and channel values. completeInit then reuses or fetches a device id, and
 * the activation response supplies the login and register URLs, payment data and service contacts
 * before it sets initialized. Login either replays the last saved account through loginAccount or
 * opens LoginActivity; a successful replay passes through the main-thread handler and a notice
 * dialog, and ends in verifyLogin, which checks the server signature before calling the host
 * listener. Most methods read the shared singleton and its deviceId, packetId and gameId, so
 * getInstance and a finished activation must come before login, registration or payment.
 */
package com.veldezo.shoumeng.sdk.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.veldezo.entity.SDKInitInfo;
import com.veldezo.shoumeng.sdk.app.init.AppInitializer;
import com.veldezo.shoumeng.sdk.app.stats.EventTracker;
import com.veldezo.shoumeng.sdk.app.stats.StatsReporter;
import com.veldezo.shoumeng.sdk.crypto.Crypto;
import com.veldezo.shoumeng.sdk.crypto.DefaultCrypto;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ImageRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.resource.ResourceUtil;
import com.veldezo.shoumeng.sdk.game.activity.LoginActivity;
import com.veldezo.shoumeng.sdk.game.activity.view.LoginView;
import com.veldezo.shoumeng.sdk.game.activity.view.RegisterView;
import com.veldezo.shoumeng.sdk.game.callback.ActivateCallback;
import com.veldezo.shoumeng.sdk.game.callback.InitCallback;
import com.veldezo.shoumeng.sdk.game.callback.LoginCallback;
import com.veldezo.shoumeng.sdk.game.callback.RegisterCallback;
import com.veldezo.shoumeng.sdk.game.view.listener.FloatPaymentListener;
import com.veldezo.shoumeng.sdk.game.view.listener.LogoutListener;
import com.veldezo.shoumeng.sdk.game.floatwindow.FloatWindowManager;
import com.veldezo.shoumeng.sdk.game.dialog.AdDialog;
import com.veldezo.shoumeng.sdk.game.dialog.BaseDialog;
import com.veldezo.shoumeng.sdk.game.dialog.ExitDialog;
import com.veldezo.shoumeng.sdk.game.dialog.InfoDialog;
import com.veldezo.shoumeng.sdk.game.dialog.LoadingDialog;
import com.veldezo.shoumeng.sdk.game.dialog.LoginRequestHandler;
import com.veldezo.shoumeng.sdk.game.dialog.RequestDialogHandler;
import com.veldezo.shoumeng.sdk.game.model.InitResult;
import com.veldezo.shoumeng.sdk.game.model.SdkConfig;
import com.veldezo.shoumeng.sdk.game.model.GameNotice;
import com.veldezo.shoumeng.sdk.game.model.GamePayInfo;
import com.veldezo.shoumeng.sdk.game.model.ImageResult;
import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.game.payment.PayActivity;
import com.veldezo.shoumeng.sdk.game.payment.view.PaywayInfo;
import com.veldezo.shoumeng.sdk.game.strongupdate.StrongUpdater;
import com.veldezo.shoumeng.sdk.game.user.view.ProhibitionLoginLoadActivity;
import com.veldezo.shoumeng.sdk.service.NotificationService;
import com.veldezo.shoumeng.sdk.util.AccountStore;
import com.veldezo.shoumeng.sdk.util.ChannelInfo;
import com.veldezo.shoumeng.sdk.util.ChannelInfoFactory;
import com.veldezo.shoumeng.sdk.util.ChannelUtil;
import com.veldezo.shoumeng.sdk.util.CommonUtils;
import com.veldezo.shoumeng.sdk.util.DebugConfig;
import com.veldezo.shoumeng.sdk.util.PacketConfig;
import com.veldezo.shoumeng.sdk.util.PrefsStore;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mobi.shoumeng.sdk.ShouMengSDK;
import mobi.shoumeng.sdk.app.AppInfo;
import mobi.shoumeng.sdk.util.Hash;
import mobi.shoumeng.sdk.util.MetaDataUtil;
import mobi.shoumeng.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both init callbacks so it can pass itself into requestDeviceId and activate; the
 * single onFailure below serves failures from either step.
 */
public class GameSdkCore implements ActivateCallback, InitCallback {

	/**
	 * Application context stored by getInstance; destroy sets it to null together with the
	 * singleton.
	 */
	private Context context;
	/**
	 * Sent as a string field in the activation, login, registration, notice and image request
	 * bodies.
	 */
	public static String channelLabel = "";
	/**
	 * Sent as the platform field of the same request bodies.
	 */
	public static String platform = "1";

	/**
	 * These service contact values stay null until onActivateResult copies them from the
	 * activation response.
	 */
	public static String customerServiceUrl;
	public static String servicePhone;
	public static String serviceEmail;
	public static String serviceTime;
	public static String serviceWeChat;
	/**
	 * Set from lastLoginAccount only when the auto-login success message is handled.
	 */
	public static String currentAccount = "";
	/**
	 * Set in loginAccount before the request goes out, so the loading dialog and the handler can
	 * read it while the response is pending.
	 */
	public static String lastLoginAccount;

	/**
	 * Static copy of the listener from the latest login call; hostLoginListener is the one that
	 * verifyLogin and notifyLoginCancelled actually call.
	 */
	public static LoginListener loginListener;

	/**
	 * Cleared by the login-success handler; no code in this class sets it to true.
	 */
	public static boolean loginInProgress = false;
	public static boolean sdkEnabled = true;

	public static Context appContext;
	public static String[] packetIds;
	/**
	 * Filled from the context each time requestDeviceId runs.
	 */
	public static String packageName;
	public String verifyCodePattern1;
	public String verifyCodePattern2;
	private String smsRegisterUrl;
	private String refer = "";
	/**
	 * Channel info serialized together with refer, stored by requestDeviceId.
	 */
	private String encodedRefer;
	/**
	 * Current logged-in user, replaced after a successful login or registration response and in
	 * verifyLogin; pay and checkReady need it non-null with result 1.
	 */
	private UserInfo userInfo;
	private String registerUrl;
	private String loginUrl;
	private PayListener paymentListener;
	private InitListener initListener;
	private LoginListener hostLoginListener;
	private String deviceId;
	private boolean landscape = true;
	private boolean isAmountSelectable = true;
	private FloatPaymentListener floatPaymentListener;
	private LogoutListener logoutListener;
	private SwitchAccountListener switchAccountListener;
	/**
	 * Tracks setFloatPaymentListener: it is true exactly when the last listener set was non-null.
	 */
	private boolean floatPaymentEnabled = false;
	/**
	 * Set to true by the first non-null switch listener and never reset in this class.
	 */
	private boolean switchAccountEnabled = false;
	/**
	 * Created under instanceLock in getInstance and reset to null by destroy.
	 */
	private static GameSdkCore instance;
	private static final Lock instanceLock = new ReentrantLock();
	/**
	 * Minimum payment amount from activation, copied into each GamePayInfo.
	 */
	private int minAmount;
	private int gameId;
	private String gameName;
	private int retryCount;
	private boolean initialized;
	private List<PaywayInfo> paywayInfoList;
	private ChannelInfo channelInfo;
	private int packetId;
	private String packetChannel;
	private String sdkPlatformId;
	private String sdkPlatformName;
	private int packetFlags;
	/**
	 * Secret appended when verifying the login sign; read from manifest metadata with an empty
	 * default.
	 */
	private String loginKey = "";
	private String channelId;
	private String channelParam1;
	private String channelParam2;
	private String channelParam3;
	private String channelParam4;
	private String[] channelList;
	/**
	 * Shown during auto-login and dismissed by the handler when the success message arrives.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Handler message codes: one for the delayed auto-login success, one for showing the ad-style
	 * notice image dialog.
	 */
	private static final int msgLoginSuccess = 3002;
	private static final int msgShowNotice = 3003;
	/**
	 * Runs auto-login completion and the notice dialog on the looper of the thread that built the
	 * singleton.
	 */
	private Handler mHandler;
	private ExitDialog exitDialog;
	public String updateTag = "";

	/**
	 * The handler is built before context is stored, which works because it reads context only
	 * when a message arrives. new Handler() with no arguments binds to the calling thread's
	 * Looper, so the first getInstance call has to come from a thread that has one, normally the
	 * main thread.
	 */
	private GameSdkCore(Context context) {

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Intent i = null;
				switch (msg.what) {
				// Last step of auto-login after the 1.5 second delay in login: it closes the
				// loading dialog, starts the notification service for the account and records the
				// session.
				case msgLoginSuccess:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}

					// The object is the UserInfo that loginAccount's callback received, passed
					// through sendLoginMessage.
					UserInfo userInfo = (UserInfo) msg.obj;

					i = new Intent(GameSdkCore.this.context, NotificationService.class);
					i.putExtra("login_account", userInfo.getLoginAccount());
					i.putExtra("", userInfo.getSessionId());
					i.setAction(NotificationService.ACTION_START);
					GameSdkCore.this.context.startService(i);

					currentAccount = lastLoginAccount;
					loginInProgress = false;

					// Writing false here lets the next login call take the replay path, which
					// needs this flag to be false; it defaults to true.
					PrefsStore.get(GameSdkCore.this.context).putString("crash_if_first", "false");
					
					// showNotice ends in verifyLogin, so the host's login callback fires only
					// after the notice step; image class 4 may then show an AdDialog through
					// msgShowNotice. An exception while starting either request is printed, and
					// the stats calls below still run.
					try {
						showNotice(userInfo);
						requestNoticeImage("4");
	        		} catch (Exception e1) {
	             		e1.printStackTrace();
	        		}
					
					StatsReporter.getInstance(GameSdkCore.this.context).reportEvent("show_autoLongin", "", "", "",0);
					StatsReporter.getInstance(GameSdkCore.this.context).reportLogin();
					StatsReporter.getInstance(GameSdkCore.this.context).onReyunLogin(userInfo.getLoginAccount());
					StatsReporter.getInstance(GameSdkCore.this.context).onTdLogin(userInfo.getLoginAccount());
					break;
				case msgShowNotice:
					// Uses the image fields that requestNoticeImage and downloadImage stored just
					// before this message was sent.
					AdDialog adDialog=AdDialog.create(ShouMengSDKManager.initActivity, type,dialogStyle, imageUrl, noticeImage, dialogTitle);
    				adDialog.show();
					
					break;
				}
			}
		};

		this.context = context;
		// Also published statically for code that needs a context without going through the
		// instance.
		appContext = context;
	}

	public String getSmsRegisterUrl() {
		return smsRegisterUrl;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean isAmountSelectable() {
		return isAmountSelectable;
	}

	public void setAmountSelectable(boolean isAmountSelectable) {
		this.isAmountSelectable = isAmountSelectable;
	}

	/**
	 * Static and read through requireInstance, so it throws if getInstance has not run.
	 */
	public static boolean isLandscape() {
		return requireInstance().landscape;
	}

	public void setSdkLandscape(boolean sdkIsLandscape) {
		landscape = sdkIsLandscape;
	}
	
	public void setLandscape(boolean isLandscape) {
		this.landscape = isLandscape;
	}

	public void setFloatPaymentListener(FloatPaymentListener mGameSDKFloatPaymentListener) {
		floatPaymentEnabled = (mGameSDKFloatPaymentListener != null);
		floatPaymentListener = mGameSDKFloatPaymentListener;
	}

	public FloatPaymentListener getFloatPaymentListener() {
		return floatPaymentListener;
	}

	public void setLogoutListener(LogoutListener gameSDKLogoutListener) {
		logoutListener = gameSDKLogoutListener;
	}

	public LogoutListener getLogoutListener() {
		return logoutListener;
	}

	public boolean isFloatPaymentEnabled() {
		return floatPaymentEnabled;
	}

	public boolean isSwitchAccountEnabled() {
		return switchAccountEnabled;
	}

	/**
	 * Once a non-null listener has been set, switchAccountEnabled stays true even if a later call
	 * passes null.
	 */
	public void setSwitchAccountListener(
			SwitchAccountListener gameSDKSwitchAccountListener) {
		if (gameSDKSwitchAccountListener != null) {
			this.switchAccountEnabled = true;
		}
		switchAccountListener = gameSDKSwitchAccountListener;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void switchAccountDefault(Context context) {
		// Reads the listener from the static singleton, so a null stored listener ends in the
		// toast branch of switchAccount.
		switchAccount(context, GameSdkCore.instance.switchAccountListener);
	}

	public void switchAccount(Context context,
			final SwitchAccountListener gameSDKSwitchAccountListener) {
		if (gameSDKSwitchAccountListener == null) {
			GameSdkCore.instance.makeToast("注销回调不能为null");
		} else {
			// With logout_autologin set to true, login skips the stored-account replay and opens
			// the login screen instead.
			PrefsStore.get(context).putString("logout_autologin", "true");
			// Wraps the switch listener in a login listener; a failed login does nothing here, so
			// the switch listener hears only about success or cancel.
			GameSdkCore.requireInstance().login(context, new LoginListener() {


				@Override
				public void onLoginSuccess(UserInfo userInfo) {

					if (gameSDKSwitchAccountListener != null) {
						gameSDKSwitchAccountListener.onSwitchAccountSuccess(userInfo);
					}
				}

				@Override
				public void onLoginCancelled() {

					if (gameSDKSwitchAccountListener != null) {
						gameSDKSwitchAccountListener.onSwitchAccountCancelled();
					}
				}

				@Override
				public void onLoginFailed() {

				}
			});
		}

	}

	/**
	 * Writes straight into the static instance, so getInstance must run first; a null init
	 * listener is rejected before any state changes. The outcome arrives later through
	 * onActivateResult or onFailure, not by the time this method returns.
	 */
	public void initSdk(Context context, String packetChannel,
			InitListener gameSDKInitListener) {

		if (gameSDKInitListener == null) {
			throw new IllegalArgumentException(
					"GameSDKInitListener can not be null!");
		}

		GameSdkCore.instance.initListener = gameSDKInitListener;

		ShouMengSDK coreSDK = ShouMengSDK.getInstance(context);
		AppInfo appInfo = coreSDK.getAppInfo();

		// The game id defaults to 1 when the manifest metadata is missing, and resolvePacketId
		// treats 1 as "no game id configured".
		instance.gameId = MetaDataUtil.getInt(context, "SHOUMENG_GAME_ID", 1);
		// resolvePacketId may also save a new packet id and game id, and it must run before
		// completeInit builds the channel info from packetId.
		instance.packetId = resolvePacketId(context, packetChannel);
		DebugLogger.logDebug("" + instance.packetId);
		instance.packetChannel = MetaDataUtil.getString(context,
				"SHOUMENG_PACKET_CHANNEL", null);
		instance.sdkPlatformId = "1000";
		instance.sdkPlatformName = "1001";
		instance.packetFlags = 0;

		instance.channelList = PacketConfig.getChannelList(context);
		instance.loginKey = MetaDataUtil.getString(context,
				"SHOUMENG_LOGIN_KEY", "");
		// Each channel value falls back to an empty string, so the JSON bodies never carry null
		// for these keys.
		instance.channelId = (appInfo.getChannelId() != null) ? appInfo
				.getChannelId() : "";
		instance.channelParam1 = (appInfo.getChannelParam1() != null) ? appInfo
				.getChannelParam1() : "";
		instance.channelParam2 = (appInfo.getChannelParam2() != null) ? appInfo
				.getChannelParam2() : "";
		instance.channelParam3 = (appInfo.getChannelParam3() != null) ? appInfo
				.getChannelParam3() : "";
		instance.channelParam4 = (appInfo.getChannelParam4() != null) ? appInfo
				.getChannelParam4() : "";

		DebugLogger.logDebug("" + PacketConfig.getSavedGameId(context) + " packid=" + PacketConfig.getSavedPacketId(context));
		
		AppInitializer.getInstance().init(context);
		
		StrongUpdater.check(context, gameId,updateTag, instance.packetId,ShouMengSDKManager.sdkIslandspace);

		// Starts the device id and activation chain; initialized becomes true only when activation
		// succeeds.
		instance.completeInit();
		EventTracker.getInstance().onInit();

	}

	/**
	 * Picks the packet id by comparing the saved packet and game ids with the manifest values, and
	 * rewrites the saved values when the game changed or the manifest packet differs. The
	 * saved-value branches apply only when a packet id and a game id were saved before and the
	 * manifest game id is not the default 1. Otherwise the id comes from ShouMengSDK's app info,
	 * then the manifest, then the packetChannel argument, in that order.
	 */
	private int resolvePacketId(Context context, String packetChannel) {
		int packetId = CommonUtils.toInt(PacketConfig.getSavedPacketId(context));
		int savedGameId = CommonUtils.toInt(PacketConfig.getSavedGameId(context));
		int xmlPacketId = MetaDataUtil.getInt(context,
				"SHOUMENG_PACKET_ID", 0);
		int xmlGameId = MetaDataUtil.getInt(context,"SHOUMENG_GAME_ID", 1);
		warnIfZeroPacket(context, xmlPacketId);
		if (xmlPacketId == 0) {
			Toast.makeText(context, "警告！清单文件没有配置包号", Toast.LENGTH_LONG).show();
		}
		// The five branches inside cover every combination of special packet and matching game id,
		// so when this guard holds the method always returns from within it.
		if(packetId!=0&&xmlGameId!=1&&savedGameId!=0){
			if(!isSpecialPacket(xmlPacketId)&&xmlGameId==savedGameId&&xmlPacketId==packetId){
				// 已保存的包号与清单文件配置的包号相同
				return packetId;
			}else 
			if(!isSpecialPacket(xmlPacketId)&&xmlGameId==savedGameId&&xmlPacketId!=packetId){
				// 已保存的包号与清单文件配置的包号不同
				
				if(!isZeroPacket(xmlPacketId)){
					savePacketId(context, ""+xmlPacketId);
					packetId = xmlPacketId;
					 DebugLogger.logDebug("最新来源不是强更包并且gameid相同、packid不相同="+packetId);
				}else{
					DebugLogger.logDebug("最新来源不是强更包是零号包并且gameid相同、packid不相同="+packetId);
				}
				return packetId;
			}else if(!isSpecialPacket(xmlPacketId)&&xmlGameId!=savedGameId){
				
				// gameid不同时直接写入清单文件的gameid
				PacketConfig.saveGameId(context, ""+xmlGameId);
				
				if(!isZeroPacket(xmlPacketId)){
					packetId = xmlPacketId;
					savePacketId(context,""+xmlPacketId); 
					DebugLogger.logDebug("最新来源不是强更包并且gameid不相同="+packetId);
				}else{
					// Joins the manifest id minus its last three digits with the last three digits
					// of the saved id. Example: manifest 1230000 and saved 4560123 give 1230
					// followed by 123, which is 1230123. If either id has fewer than three digits,
					// substring throws and both newPackid and packetId stay at 1.
					String newPackid="1";
					try {
						String savedIdText = packetId+"";
						String xmlIdText=xmlPacketId+"";
						String xmlPrefix = xmlIdText.substring(0,xmlIdText.length()-3);
						newPackid= xmlPrefix + savedIdText
										.substring(savedIdText.length()-3);
						 packetId  = Integer.parseInt(newPackid);
						 
					} catch (Exception e) { 
			            packetId = 1;
			            DebugLogger.logDebug("最新来源不是强更包并且gameid不相同 packetId="+packetId+"");
			            e.printStackTrace();
			        } 
					
					DebugLogger.logDebug("最新来源是不是强更包并且gameid不相同="+packetId);
					savePacketId(context,newPackid);
				}
				return packetId;
			}else if(isSpecialPacket(xmlPacketId)&&xmlGameId==savedGameId){
				// 同一个游戏，强更包
				return packetId;
			}else if(isSpecialPacket(xmlPacketId)&&xmlGameId!=savedGameId){
				// gameid不同时直接写入清单文件的gameid
				PacketConfig.saveGameId(context, ""+xmlGameId);
				
					// The same join as above: when the game id changes, a special manifest id
					// always takes the saved id's last three digits.
					String newPackid="1";
					try {
						String savedIdText = packetId+"";
						String xmlIdText=xmlPacketId+"";
						String xmlPrefix = xmlIdText.substring(0,xmlIdText.length()-3);
						newPackid= xmlPrefix + savedIdText
										.substring(savedIdText.length()-3);
						 packetId  = Integer.parseInt(newPackid);
						 
					} catch (Exception e) { 
			            packetId = 1;
			            e.printStackTrace();
			        } 
					savePacketId(context,newPackid);
				
				return packetId;
			}
		}
		 
		// Reached on a first run or when no packet id or game id was saved yet.
		ShouMengSDK coreSDK = ShouMengSDK.getInstance(context);
		AppInfo appInfo = coreSDK.getAppInfo();
		if (appInfo.getPackageId() != null) {
			packetId = CommonUtils.toInt(appInfo.getPackageId());
		} else {
			packetId = 0;
		}
		if (packetId != 0) {
			// Ids ending in 0000 are used for this run but never saved.
			if(!isZeroPacket(packetId)){
				DebugLogger.logDebug("GameSDK&ShouMengSDK获取渠道信息");
				DebugLogger.logDebug("ShouMengSDK写入packid packetId="+packetId);
				savePacketId(context, ""+packetId);
			}
			// A game id still at the default 1 is never saved, which keeps the saved-value
			// branches off on later runs.
			if(xmlGameId!=1){
				DebugLogger.logDebug("ShouMengSDK写入gameid xmlGameId="+xmlGameId);
				PacketConfig.saveGameId(context, ""+xmlGameId);
			}
		} else {
			packetId = xmlPacketId;
			if(xmlGameId!=1){
				DebugLogger.logDebug("写入gameid xmlGameId="+xmlGameId);
				PacketConfig.saveGameId(context, ""+xmlGameId);
			}
			if (packetId != 0) {
				if(!isZeroPacket(packetId)){
					DebugLogger.logDebug("GameSDK&Meta-data获取渠道信息");
					DebugLogger.logDebug("写入packid packetId="+packetId);
					savePacketId(context, ""+packetId);
				}
			} else {
				// Only this step uses the packetChannel argument, after both app info and manifest
				// gave 0.
				packetId = CommonUtils.toInt(packetChannel);
				warnIfZeroPacket(context, packetId);
				if (packetId != 0) {
					DebugLogger.logDebug("程序指定渠道信息");
				} else {
					packetId = 0;
				}
			}
		}
		return packetId;
	}

	/**
	 * 检查是否零号包
	 * 
	 * @param context
	 * @param packetId
	 */
	private void warnIfZeroPacket(Context context, int packetId) {
		// Only shows a toast; the caller goes on using the id. Example: 1230000 ends in 0000 and
		// shows it, 1230001 does not.
		if (Integer.toString(packetId).endsWith("0000")) {
			// 警告
			Toast.makeText(context, "该包是零号包", Toast.LENGTH_LONG).show();
		}
	}

	private boolean isZeroPacket(int packetId) {
		return Integer.toString(packetId).endsWith("0000");
	}

	/**
	 * 是否强更包
	 * @param packetId
	 * @return
	 */
	private boolean isSpecialPacket(int packetId) {
		// Matches on the decimal text, so 1230900 counts and so does 900 itself.
		return (packetId + "").endsWith("900");
	}

	/**
	 * 保存包号
	 */
	private void savePacketId(Context context, String packetIdStr) {
		PacketConfig.savePacketId(context, packetIdStr);
	}

	/**
	 * Stores the application context, so an Activity passed in is not kept; later calls return the
	 * existing instance and ignore their argument.
	 */
	public static GameSdkCore getInstance(Context context) {
		try {
			instanceLock.lock();
			if (instance == null) {
				instance = new GameSdkCore(context.getApplicationContext());
			}
			return instance;
		} finally {
			instanceLock.unlock();
		}
	}

	/**
	 * Only reads the field and never creates the instance; it is synchronized on the class, while
	 * getInstance uses instanceLock.
	 */
	public synchronized static GameSdkCore requireInstance() {
		if (instance == null) {
			throw new IllegalArgumentException(
					"You should use getInstance(Context context) to initialize sdk.");
		}
		return instance;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * refer has to be loaded before requestDeviceId, which writes it into the channel info and the
	 * init request, and before activate, which sends it.
	 */
	public void completeInit() {
		loadChannelRefer();
		requestDeviceId(this);
	}

	public String getRefer() {
		return refer;
	}

	/**
	 * 加载渠道信息
	 * */
	private void loadChannelRefer() {
		// Only packet ids whose decimal text ends in 39 take their refer from ChannelUtil; others
		// keep the empty default.
		if (("" + packetId).endsWith("39")) {
			refer = ChannelUtil.getChannel();
		}
	}

	public int getGameId() {
		return gameId;
	}

	/**
	 * Reuses a stored device id when there is one and calls back at once; otherwise it requests
	 * one, and InitAdapter saves it before going on. Either way the callback's onInitResult leads
	 * to activate.
	 */
	private void requestDeviceId(InitCallback initializeCallback) {
		Log.e("", "");
		String deviceId = PrefsStore.get(context).getString(
				"device_id");
		packageName = context.getPackageName();
		// channelInfo is rebuilt on every call from the current game, packet and channel fields.
		channelInfo = ChannelInfoFactory.create(context);
		channelInfo.setGameId(gameId);
		channelInfo.setPacketId(packetId);
		channelInfo.setChannelId(channelId);
		channelInfo.setChannelParam1(channelParam1);
		channelInfo.setChannelParam2(channelParam2);
		channelInfo.setChannelParam3(channelParam3);
		channelInfo.setChannelParam4(channelParam4);
		instance.encodedRefer = channelInfo.toJsonString(refer);
		if (CommonUtils.isEmpty(deviceId)) {
			String api = String.format("", "init");
			HttpRequest<InitResult> request = new HttpRequest<InitResult>(
					context, new RequestDialogHandler(
							ShouMengSDKManager.initActivity),
					new com.veldezo.shoumeng.sdk.game.model.parser.InitParser(),
					new InitAdapter(initializeCallback));

			request.execute(new String[] { api, channelInfo.toJsonString(refer) });
		} else {
			InitResult result = new InitResult(deviceId);

			initializeCallback.onInitResult(result);
		}
	}

	/**
	 * Sends device, game, packet and channel fields. ActivateAdapter routes the parsed SdkConfig
	 * to onActivateResult and failures to onFailure. deviceId must already be set, which
	 * onInitResult does right before calling this.
	 */
	private void activate(ActivateCallback activateCallback) {
		HttpRequest<SdkConfig> request = new HttpRequest<SdkConfig>(context,
				new RequestDialogHandler(ShouMengSDKManager.initActivity),
				new com.veldezo.shoumeng.sdk.game.model.parser.ActivateParser(),
				new ActivateAdapter(activateCallback));

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("device_id", deviceId);
			jsonObject.put("sdk_version", "1.9");
			jsonObject.put("sdk_version_name", "2.8.3");// SDK版本名称
			jsonObject.put("game_id", gameId);
			jsonObject.put("packet_id", packetId);
			jsonObject.put("channelId", channelId);
			jsonObject.put("channelParam1", channelParam1);
			jsonObject.put("channelParam2", channelParam2);
			jsonObject.put("channelParam3", channelParam3);
			jsonObject.put("channelParam4", channelParam4); 
			jsonObject.put("channel_label", ""+channelLabel);
			jsonObject.put("platform", ""+platform);//平台
			jsonObject.put("refer", refer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.execute(new String[] { "https://www.sdkserver.example/api/sdk/activate",jsonObject.toString() });

	}
	
	/**
	 * Returns local time in the yyyy-MM-dd HH:mm:ss pattern that login parses back and stores as
	 * the last login time.
	 */
	public String getCurrentTime(){
		
		//获取当前系统时间
		long time=System.currentTimeMillis();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=new Date(time);
		String now= sdf.format(date);
		Log.e("msg",now);
		
		return now;
	}

	/**
	 * Chooses between replaying the last stored account and opening LoginActivity. A replay needs
	 * a stored name and password, crash_if_first and logout_autologin both false, and a stored
	 * last login time no more than seven days old.
	 */
	public void login(Context context, LoginListener gameSDKLoginListener) {
		loginListener = gameSDKLoginListener;
		boolean overSevenDays = false;
		String sysNowTime = getCurrentTime();
		String username = "";
		String password = "";

		Map<String, String> users = AccountStore.getLastAccount();
		if(users !=null){
			username = users.get("name");	
		}
		
		if(users !=null){
			password = users.get("password");	
		}
		
		String ifFirst = PrefsStore.get(context).getString("crash_if_first", "true");
		String logout = PrefsStore.get(context).getString("logout_autologin","false");
		
		// 距上次登录的时间
		String saveOldTime = PrefsStore.get(context).getString("save_old_login_time","");
		// An empty or malformed saved time makes parse throw ParseException, which leaves
		// overSevenDays false, so a missing timestamp does not block a replay.
		try{
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date oldTime = df.parse(saveOldTime);
			Date nowTime = df.parse(sysNowTime);
			long diff = (nowTime.getTime() - oldTime.getTime());
			// 7 × 86,400,000 ms = 604,800,000, which fits in an int.
			long sevenDays = 24 * 60 * 60 * 1000 *7;
			if(diff > sevenDays) //超过七天
			{
				overSevenDays = true;
			}else{
				overSevenDays = false;
			}
			
		}catch(ParseException e){
			DebugLogger.logDebug("时间转换异常");
			e.printStackTrace();
		}
		if (!CommonUtils.isEmpty(username)
				&& !CommonUtils.isEmpty(password)
				&& "false".equals(ifFirst) && "false".equals(logout) && !overSevenDays) {
			
			// On failure the user is sent to a login screen; on success the login finishes through
			// the handler after a short loading dialog.
			loginAccount(username, password, new LoginCallback() {

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					// This null check runs only when the response arrives, not when login is
					// called.
					if (gameSDKLoginListener == null) { 
						throw new IllegalArgumentException(
								"GameSDKLoginListener can not be null!");
					}

					instance.hostLoginListener = gameSDKLoginListener;
					if(instance.initialized){
						// PLATFORM_CLIENT_REQUIRED leads to ProhibitionLoginLoadActivity; every
						// other error code opens the normal login screen.
						Intent intent = new Intent(context, errorCode == PLATFORM_CLIENT_REQUIRED ? ProhibitionLoginLoadActivity.class : LoginActivity.class);
						context.startActivity(intent);
					}else{
						requireInstance().makeToast("初始化未完成,初始化后再进行登录");
					}
				}

				@Override
				public void onSuccess(final UserInfo userInfo) {

					if (gameSDKLoginListener == null) {
						throw new IllegalArgumentException(
								"GameSDKLoginListener can not be null!");
					}

					instance.hostLoginListener = gameSDKLoginListener;
					if(instance.initialized){							
						// 显示loading dialog
						PrefsStore.get(context)
						.putString("save_old_login_time",sysNowTime);
						loadingDialog = LoadingDialog
								.create(context, StringUtil.isEmpty(userInfo.getNickName()) ? lastLoginAccount
										: userInfo.getNickName());
						loadingDialog.show();
						// The sleep keeps the loading dialog on screen for 1.5 seconds; the
						// message then hands the rest of the work back to mHandler's thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1500);
									sendLoginMessage(msgLoginSuccess, userInfo,
											mHandler);
									DebugLogger.logDebug("sendData.................");
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}else{
						requireInstance().makeToast("初始化未完成,初始化后再进行登录");
					}
				}

			});
		} else {
			DebugLogger.logDebug("");

			if (gameSDKLoginListener == null) {
				throw new IllegalArgumentException(
						"GameSDKLoginListener can not be null!");
			}

			instance.hostLoginListener = gameSDKLoginListener;
			// The login screen opens only after activation has succeeded; before that the user
			// sees a toast and no listener is called.
			if(instance.initialized){
				Intent intent = new Intent(context,LoginActivity.class);
				context.startActivity(intent);
			}else{
				requireInstance().makeToast("初始化未完成,初始化后再进行登录");
			}
		}
	}

	public void setVisible(boolean isVisible) {

	}

	public void startReporter(Context context) {

		try {
			// Errors while starting the float window are swallowed and printed only when
			// DebugConfig.ENABLE is set.
			FloatWindowManager.start(context);
		} catch (Exception e) {
			if (DebugConfig.ENABLE) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs activation first, since loginUrl and deviceId come from it. LoginAdapter decides
	 * success from the result field and sets userInfo before calling the callback.
	 */
	public void loginAccount(String loginAccount, String password,
			LoginCallback loginCallback) {
		if (!initialized) {
			makeToast("初始化失败，请退出程序后再试！");
		} else {
			try {
				JSONObject user = new JSONObject();
				user.put("device_id", this.deviceId);
				user.put("packet_id", this.packetId);
				user.put("game_id", this.gameId);
				user.put("login_account", loginAccount);
				user.put("password", password);
				user.put("channel_label", ""+channelLabel);
				user.put("sdk_version", "2.8.3");// sdk版本号
				user.put("platform", ""+platform);// 平台
				user.put("refer", refer);
				GameSdkCore.lastLoginAccount =loginAccount;
				HttpRequest<UserInfo> request = new HttpRequest<UserInfo>(
						context, new LoginRequestHandler(context),
						new com.veldezo.shoumeng.sdk.game.model.parser.UserInfoParser(),
						new LoginAdapter(loginCallback));

				request.execute(new String[] { this.loginUrl, user.toString() });
			} catch (Exception ex) {
				ex.printStackTrace();
				makeToast("");
			}
		}
	}

	/**
	 * Decrypts the stored account with deviceId as the key; any failure returns an empty string.
	 */
	public String getLoginAccount() {
		PrefsStore storage = PrefsStore.get(context);
		Crypto crypto;
		String account = "";
		try {
			crypto = new DefaultCrypto();

			account = crypto.decrypt(this.deviceId,
					storage.getString("login_account", ""));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return account;
	}

	/**
	 * Writes the single last-used account and password to preferences and adds the pair to
	 * AccountStore's list; any exception is dropped without a message.
	 */
	public void saveCredentials(String name, String password) {
		try {
			saveLoginAccount(name);
			savePassword(password);
			AccountStore.saveAccount(name, password, deviceId);
		} catch (Exception e1) {

		}
	}

	public List<Map<String, String>> getSavedAccounts() {
		return AccountStore.getAccounts(deviceId);
	}

	/**
	 * Encrypts with deviceId as the key; if encryption throws, the stored value is left as it was.
	 */
	public void savePassword(String password) {
		PrefsStore storage = PrefsStore.get(context);
		Crypto crypto;
		try {
			crypto = new DefaultCrypto();

			storage.putString("password", crypto.encrypt(this.deviceId, password));
		} catch (Exception e1) {
		}
	}

	public void removeAccount(String name) {
		AccountStore.removeAccount(name, deviceId);
	}

	public void removeStoredValue(String key) {
		PrefsStore storage = PrefsStore.get(context);
		storage.remove(context, key);
	}

	public void saveLoginAccount(String loginAccount) {
		PrefsStore storage = PrefsStore.get(context);
		Crypto crypto;
		try {
			crypto = new DefaultCrypto();
			storage.putString("login_account",
					crypto.encrypt(this.deviceId, loginAccount));
		} catch (Exception e1) {
		}
	}

	public String getSavedPassword() {
		PrefsStore storage = PrefsStore.get(context);
		Crypto crypto;

		String password = "";
		try {
			crypto = new DefaultCrypto();
			password = crypto.decrypt(this.deviceId,
					storage.getString("password", ""));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return password;
	}

	/**
	 * Same preconditions and body fields as loginAccount, but lastLoginAccount is not set;
	 * RegisterAdapter stores the returned user on success.
	 */
	public void registerAccount(String loginAccount, String password,
			RegisterCallback registerCallback) {
		if (!initialized) {
			makeToast("初始化失败，请退出程序后再试！");
		} else {
			try {
				JSONObject user = new JSONObject();
				user.put("device_id", this.deviceId);
				user.put("packet_id", this.packetId);
				user.put("game_id", this.gameId);
				user.put("login_account", loginAccount);
				user.put("password", password);
				user.put("refer", refer);
				user.put("channel_label", ""+channelLabel);
				user.put("sdk_version", "2.8.3");
				user.put("platform", ""+platform);
				
				HttpRequest<UserInfo> request = new HttpRequest<UserInfo>(
						context,
						new RegisterView(context),
						new com.veldezo.shoumeng.sdk.game.model.parser.UserInfoParser(),
						new RegisterAdapter(registerCallback));

				request.execute(new String[] { this.registerUrl,
						user.toString() });
			} catch (Exception e1) {
				makeToast("");
			}
		}
	}

	/**
	 * Tracking runs before any checks, so a rejected payment still records pay_show. It needs
	 * activation, a logged-in user with result 1 and an amount of zero or more. The outcome
	 * reaches the stored listener later through notifyPaymentClosed and notifyPayCancelled.
	 */
	public void pay(Activity activity, String serverId, String cpOrderId,
			int requestAmount, int ratio, String coinName,
			boolean isAmountSelectable, PayListener gameSDKPaymentListener) {
		EventTracker.getInstance().trackEvent("pay_show", requestAmount+""+coinName,"");
		if (!instance.initialized) {
			instance.makeToast("初始化失败，请退出程序后再试！");
		} else {
			if (instance.userInfo == null || instance.userInfo.getResult() != 1) {
				instance.makeToast("");
			} else if (requestAmount < 0) {
				requireInstance().makeToast("");
			} else {
				instance.paymentListener = gameSDKPaymentListener;
				instance.setAmountSelectable(isAmountSelectable);

				Intent intent = new Intent(activity, PayActivity.class);
				GamePayInfo info = new GamePayInfo();
				info.setDeviceId(instance.deviceId);
				info.setPackageId(instance.packetId);
				info.setMinAmount(instance.minAmount);
				info.setGameId(instance.gameId);
				info.setGameName(instance.gameName);
				info.setServerId(serverId);
				info.setCpOrderId(cpOrderId);
				info.setRequestAmount(requestAmount);
				info.setRatio(ratio);
				info.setCoinName(coinName);
				info.setUserInfo(instance.userInfo);
				info.setAmountSelectable(isAmountSelectable);
				info.setPaywayInfoList(this.paywayInfoList);

				// GamePayInfo reaches PayActivity as an intent extra under payment_info.
				intent.putExtra("payment_info", info);
				activity.startActivity(intent);
			}
		}
	}

	public void makeToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public LoginView createLoginView(Activity activity) {
		LoginView loginView = new LoginView(activity, "", "");
		return loginView;
	}

	/**
	 * Second step of initialization: stores the device id, then starts activation.
	 */
	@Override
	public void onInitResult(InitResult initializeResult) {

		deviceId = initializeResult.deviceId;

		activate(this);
	}

	/**
	 * Last step of initialization: stores the server's URLs, limits and contacts and sets up
	 * third-party stats, and only then sets initialized and calls onInitSuccess. Login,
	 * registration and payment all check initialized.
	 */
	@Override
	public void onActivateResult(SdkConfig activateResult) {
		registerUrl = activateResult.getRegisterUrl();
		loginUrl = activateResult.getLoginUrl();
		minAmount = activateResult.getMinAmount();
		gameName = activateResult.getGameName();
		verifyCodePattern1 = activateResult.getVerifyCodePattern1();
		verifyCodePattern2 = activateResult.getVerifyCodePattern2();
		smsRegisterUrl = activateResult.getSmsRegister();
		paywayInfoList = activateResult.getPaywayInfoList();
		customerServiceUrl = activateResult.getServiceQq();
		servicePhone= activateResult.getServicePhone();
		serviceEmail = activateResult.getServiceEmail();
		serviceTime = activateResult.getServiceTime();
		serviceWeChat = activateResult.getServiceWechat(); 
		String tdAppId = activateResult.getTdAppId();
		String tdChannelId = activateResult.getChannelId();
		
		String ryAppId = activateResult.getRyAppId();
		String ryChannelId = activateResult.getRyChannelId();
		
		StatsReporter.getInstance(context).setTdConfig(tdAppId, tdChannelId);
		StatsReporter.getInstance(context).setReyunConfig(ryAppId, ryChannelId);
		StatsReporter.getInstance(context).fetchThirdPartyConfig();
		
		initialized = true;
		StatsReporter.userSessionTag=activateResult.getFloatShare();
		if (instance.initListener != null) {
			initListener.onInitSuccess();
		}
	}

	/**
	 * Shared failure path for both the device id request and activation; the host's onInitFailed
	 * gets the same code and message.
	 */
	@Override
	public void onFailure(int errorCode, String errorMessage) {
		makeToast("" + errorMessage);
		if (instance.initListener != null) {
			initListener.onInitFailed(errorCode, "" + errorMessage);
		}
	}

	/**
	 * Hashes the lower-cased account, the timestamp and loginKey with MD5 and compares the result
	 * with the server's sign, ignoring case. Example: account Abc, timestamp 100 and key k hash
	 * the text abc100k. A match calls onLoginSuccess, a mismatch calls onLoginFailed, and userInfo
	 * is replaced either way.
	 */
	public void verifyLogin(UserInfo userInfo) {
		this.userInfo = userInfo;
		String verify = Hash.MD5(userInfo.getLoginAccount().toLowerCase()
				+ userInfo.getTimeStamp() + loginKey);

		if (verify.equalsIgnoreCase(userInfo.getSign())) {

			// With no host listener a match does nothing: no event tracking and no callback.
			if (hostLoginListener != null) {
				EventTracker.getInstance().setUserAccount(userInfo.getLoginAccount());
				EventTracker.getInstance().onLogin();
				Log.i("sdk_debug", "登录回调成功");
				hostLoginListener.onLoginSuccess(userInfo);
				StatsReporter.getInstance(context).checkIdVerified();
			}
		} else {
			makeToast("");
			if (hostLoginListener != null) {
				hostLoginListener.onLoginFailed();
			}
		}
	}

	public void notifyLoginCancelled() {
		if (hostLoginListener != null) {
			hostLoginListener.onLoginCancelled();
		}
	}

	public void notifyPaymentClosed() {
		if (paymentListener != null) {
			paymentListener.onPayClosed();
		}
	}

	/**
	 * 设置某个账号的游戏公告是否提醒
	 * 
	 * @param userId
	 * @param isNotice
	 */
	public void setNoticeEnabled(int userId, boolean isNotice) {

		// Stored per user id in the notNotice preferences file; commit writes at once.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"notNotice", Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("" + userId,isNotice).commit();
		if (!isNotice) {
			makeToast("已设置不再提醒，可进入用户中心进行手机绑定");
		}
	}

	public void notifyPayCancelled() {
		if (paymentListener != null)
			paymentListener.onPayCancelled();
	}

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	/**
	 * Each report first runs checkReady, which only shows a toast; the report is sent either way.
	 */
	public void reportCreateRole(String adddate, String roleName,
			String serverName) {
		checkReady();
		StatsReporter.getInstance(context).reportCreateRole(adddate, roleName,
				serverName);
	}

	public void reportGoldChange(String adddate, int coin, String roleName,
			String serverName, int roleLevel) {
		checkReady();
		StatsReporter.getInstance(context).reportAddGameCoin(adddate, coin,
				roleName, serverName, roleLevel);
	}

	/**
	 * Passes its arguments on to reportDelGameCoin.
	 */
	public void reportRoleLevel(String adddate, int coin, String roleName,
			String serverName, int roleLevel) {
		checkReady();
		StatsReporter.getInstance(context).reportDelGameCoin(adddate, coin,
				roleName, serverName, roleLevel);
	}

	/**
	 * Called by ActivateAdapter right after onActivateResult.
	 */
	protected void reportEmptyStats() {
		StatsReporter.getInstance(context).reportActivation("", "", "", "", 0);
	}

	private void checkReady() {
		if (!instance.initialized) {
			instance.makeToast("初始化失败，请退出程序后再试！");
		} else if (instance.userInfo == null || instance.userInfo.getResult() != 1) {
			instance.makeToast("");
		}
	}

	/**
	 * Stops the notification service, dismisses the dialog singletons, releases the stats reporter
	 * and clears the context and the singleton; a later getInstance builds a new instance.
	 */
	public void destroy() {
		// 停止notification
		Intent i = new Intent(context, NotificationService.class);
		context.stopService(i);
		AdDialog.dismissInstance();
		LoadingDialog.dismissInstance();
		StatsReporter.releaseInstance();
		context = null;
		instance = null;
		EventTracker.getInstance().destroy();
	}

	/**
	 * Saves the server-assigned device id under device_id so later runs skip this request, then
	 * passes the result to the callback.
	 */
	private class InitAdapter implements ResponseCallback {

		private InitCallback initCallback;

		private InitAdapter(InitCallback callback) {
			initCallback = callback;

		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			initCallback.onFailure(errorCode, errorMessage);
		}

		@Override
		public void onSuccess(Object o) {
			handleInit((InitResult) o);
		}

		public void handleInit(InitResult object) {
			deviceId = object.getDeviceId();
			PrefsStore storage = PrefsStore.get(context);
			storage.putString("device_id", object.getDeviceId());
			initCallback.onInitResult(object);
		}

	}

	/**
	 * Calls onActivateResult before reportEmptyStats, so the stats reporter is set up from the
	 * activation data first.
	 */
	private class ActivateAdapter implements ResponseCallback {

		private ActivateCallback activateCallback;

		private ActivateAdapter(ActivateCallback callback) {
			this.activateCallback = callback;
		}

		public void handleActivate(SdkConfig object) {
			activateCallback.onActivateResult(object);
			reportEmptyStats();
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			activateCallback.onFailure(errorCode, errorMessage);
		}

		@Override
		public void onSuccess(Object o) {
			handleActivate((SdkConfig) o);
		}
	}

	/**
	 * A result of 1 means success; any other value goes to onFailure with the server message. The
	 * stored userInfo is a field-by-field copy, while the callback gets the parsed object.
	 */
	private class LoginAdapter implements ResponseCallback {

		private LoginCallback loginCallback;

		private LoginAdapter(LoginCallback loginCallback) {
			this.loginCallback = loginCallback;
		}

		public void handleLogin(UserInfo object) {
			if (object.getResult() == 1) {

				UserInfo user = new UserInfo();
				user.setResult(object.getResult());
				user.setMessage(object.getMessage());
				user.setUserId(object.getUserId());
				user.setLoginAccount(object.getLoginAccount());
				user.setSessionId(object.getSessionId());
				user.setTimeStamp(object.getTimeStamp());
				user.setSign(object.getSign());
				user.setExtraInfo(object.getExtraInfo());
				userInfo = user;

				loginCallback.onSuccess(object);

			} else {
				loginCallback.onFailure(object.getResult(),
						object.getMessage());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			loginCallback.onFailure(errorCode, errorMessage);
		}

		@Override
		public void onSuccess(Object o) {
			handleLogin((UserInfo) o);
		}
	}

	/**
	 * Unlike login, stores the parsed object itself as userInfo.
	 */
	private class RegisterAdapter implements ResponseCallback {

		private RegisterCallback registerCallback;

		private RegisterAdapter(RegisterCallback registerCallback) {
			this.registerCallback = registerCallback;
		}

		public void handleRegister(UserInfo object) {
			if (object.getResult() == 1) {
				userInfo = object;
				registerCallback.onSuccess(object);
			} else {
				registerCallback.onFailure(object.getResult(),
						object.getMessage());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			registerCallback.onFailure(errorCode, errorMessage);
		}

		@Override
		public void onSuccess(Object o) {
			handleRegister((UserInfo) o);
		}
	}

	public int getPacketId() {
		return packetId;
	}

	public static void showToast(Context contextIn, String content) {
		Toast toast = Toast.makeText(contextIn, content, Toast.LENGTH_SHORT);
		toast.show();

	}

	/**
	 * Starts the class 1 image request before building the dialog; downloadImage puts the image on
	 * exitDialog when the download finishes.
	 */
	public void showExitDialog(Context context, SDKInitInfo sdkInitInfo) {
		requestNoticeImage("1");
		exitDialog = new ExitDialog(context, sdkInitInfo);
		exitDialog.show();
	}
	
	
	// 通知图片信息
	public  String imageName="";
	/**
	 * Filled from the image response and read by the msgShowNotice handler to build the AdDialog.
	 */
	public  String imageUrl="";
	public  int    type=5;
	public  int    dialogStyle=1;
	public  String dialogTitle="";
	public  Bitmap  noticeImage =null;
	/**
	 * Requests image metadata for imageClass, stores it in the fields above and then downloads the
	 * bitmap; a failed request is ignored. Class 4 comes from the login handler and shows an
	 * AdDialog, class 1 comes from showExitDialog.
	 */
	public void  requestNoticeImage(final String imageClass){
		
		HttpRequest<ImageResult> request = new HttpRequest<ImageResult>(context,
			 null,
           new com.veldezo.shoumeng.sdk.game.model.parser.ImageParser(),
            new ResponseCallback<ImageResult>() {

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                }

				@Override
                public void onSuccess(ImageResult result) {
					//获取图片信息
					imageUrl=result.getImageUrl();
					type=result.getType();
					dialogStyle=result.getDialogStyle();//dialog类型
					dialogTitle=result.getTitle();//图片标题
					downloadImage(result.getDownloadUrl(),imageClass);
                }
            });

        
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_account", getLoginAccount());
            jsonObject.put("package_id", packetId);
            jsonObject.put("game_id", gameId);
            jsonObject.put("a_class", imageClass);
            jsonObject.put("device_code", deviceId);
            jsonObject.put("channel_label", ""+channelLabel);
            jsonObject.put("sdk_version", "2.8.3");//sdk版本号
            jsonObject.put("platform", ""+platform);//平台
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        request.execute(new String[]{"https://www.sdkserver.example/api/sdk/get_img", jsonObject.toString()});

	}
	
	
	
	/**
	 * 下载图片
	 * 
	 * @param urlstr
	 */
	
		private void downloadImage(String urlstr,final String imageClass) {
			// Stores the bitmap in noticeImage. For class 4 it posts msgShowNotice from a new
			// thread, so the AdDialog is built on mHandler's thread. In every class it then tries
			// to put the image, or a default image when the bitmap is null, on exitDialog, and any
			// exception is caught and printed.
			ImageRequest request=new ImageRequest(context, null, new ResponseCallback<Bitmap>() {
	
				@Override
				public void onSuccess(Bitmap bitmap) {
					noticeImage =bitmap;
					
					Bitmap noticeBitmap =GameSdkCore.requireInstance().noticeImage;
					DebugLogger.logDebug(noticeBitmap+"");
					
					try {
						if(noticeBitmap!=null) {
							DebugLogger.logDebug(noticeBitmap+"");
							if("4".equals(imageClass)){
								DebugLogger.logDebug("");
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											mHandler.sendEmptyMessage(msgShowNotice);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
							
							GameSdkCore.this.exitDialog.getNoticeImageView().setImageBitmap(noticeBitmap);
							
							
						}else {
							DebugLogger.logDebug("更新图片=图片为空");
							GameSdkCore.this.exitDialog.getNoticeImageView().setImageDrawable(ResourceUtil.getBitmapDrawable("exit_default.jpg"));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}

				}
	
				@Override
				public void onFailure(int errorCode, String errorMessage) {
					DebugLogger.logDebug(errorMessage);
				}
			});
			request.execute(new String[] {urlstr});
		}

		/**
		 * 发送消息
		 * 
		 * @param what
		 * @param data
		 */
	public void sendLoginMessage(int what, UserInfo data, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = data;
		msg.sendToTarget();
	}

	/**
	 * 获取公告，确认后或获取失败时继续完成登录
	 * 
	 * @param userInfo
	 */
	public void showNotice(final UserInfo userInfo) {
		HttpRequest<GameNotice> request = new HttpRequest<GameNotice>(
				ShouMengSDKManager.getInstance(context).activity,
				null,
				new com.veldezo.shoumeng.sdk.game.model.parser.NoticeParser(),
				new ResponseCallback<GameNotice>() {

					@Override
					public void onSuccess(final GameNotice result) {
						InfoDialog dialog = new InfoDialog(
								ShouMengSDKManager.getInstance(GameSdkCore.this.context).activity,
								result.getTitle(), result.getContent());
						dialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
							@Override
							public void onDialogClick(Dialog dialog, int position) {
								EventTracker.getInstance().recordAccount(userInfo.getLoginAccount());
								EventTracker.getInstance().trackEvent("notice_show", "" + result.getId(), "");
								dialog.dismiss();
								verifyLogin(userInfo);
								DebugLogger.logDebug("公告-登录结束");
							}
						});
						dialog.show();
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						DebugLogger.logDebug("公告-登录结束onFailure："
								+ errorCode + "-" + errorMessage);
						verifyLogin(userInfo);
					}
				});

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("login_account", GameSdkCore.requireInstance().getUserInfo().getLoginAccount());
			jsonObject.put("session_id", GameSdkCore.requireInstance().getUserInfo().getSessionId());
			jsonObject.put("game_id", GameSdkCore.requireInstance().getGameId());
			jsonObject.put("notice_type", 2);
			jsonObject.put("channel_label", ""+channelLabel);
			jsonObject.put("sdk_version", "2.8.3");//sdk版本号
			jsonObject.put("platform", ""+platform);//平台
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.execute(new String[] {
				"https://www.sdkserver.example/api/message/get_notice",
				jsonObject.toString() });
	}

}
