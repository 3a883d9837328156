package com.veldezo.shoumeng.sdk.app.stats;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.reyun.sdk.TrackingIO;
import com.veldezo.shoumeng.sdk.app.model.ActivationResult;
import com.veldezo.shoumeng.sdk.app.model.GameLogResult;
import com.veldezo.shoumeng.sdk.app.model.IdVerifyResult;
import com.veldezo.shoumeng.sdk.app.model.ShareUrlResult;
import com.veldezo.shoumeng.sdk.app.model.ThirdConfigItem;
import com.veldezo.shoumeng.sdk.app.model.ThirdConfigResult;
import com.veldezo.shoumeng.sdk.app.model.parser.ActivationRequest;
import com.veldezo.shoumeng.sdk.app.model.parser.GameLogRequest;
import com.veldezo.shoumeng.sdk.app.model.parser.IdVerifyRequest;
import com.veldezo.shoumeng.sdk.app.model.parser.ShareUrlRequest;
import com.veldezo.shoumeng.sdk.app.model.parser.ThirdConfigRequest;
import com.veldezo.shoumeng.sdk.net.HttpRequestTask;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.crypto.HashUtils;
import com.veldezo.shoumeng.sdk.game.DebugLogger;
import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.game.dialog.RealNameDialog;
import com.veldezo.shoumeng.sdk.util.ChannelInfo;
import com.veldezo.shoumeng.sdk.util.ChannelInfoFactory;
import com.veldezo.shoumeng.sdk.util.CommonUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    private Context context;
    /**
     * Filled by the success callback of fetchShareUrl. They stay null until a reply arrives, and
     * can also be written directly or through the setters.
     */
    public String shareUrl;
    public String shareContent;
    /**
     * Created lazily on the first reportActivation and reused by every later call on this
     * instance.
     */
    private ChannelInfo deviceInfo;
    /**
     * Reyun gates, static so they are shared process-wide. They start false, so onReyunRegister,
     * onReyunLogin and onReyunPay forward nothing until a config reply turns them on.
     */
    public static boolean ryRegisterEnabled = false;
    public static boolean ryLoginEnabled = false;
    public static boolean ryPaymentEnabled = false;
    /**
     * TalkingData gates. They follow the same rules as the Reyun flags and are set by the "TD"
     * entry of the config reply.
     */
    public static boolean tdRegisterEnabled = false;
    public static boolean tdLoginEnabled = false;
    public static boolean tdPaymentEnabled = false;
    public static boolean enabled = false;
    public static String userSessionTag = "";
    /**
     * Sent as session_id by submitIdCard and fetchShareUrl. It holds whatever was assigned to it
     * at call time and is empty by default.
     */
    public static String sessionId = "";

    /**
     * Reyun credentials. They start empty, so initReyun does nothing until setReyunConfig or the
     * config reply supplies both values.
     */
    public String ryAppId = "";
    public String ryChannelId = "";

    /**
     * TalkingData credentials. They start null, and initTalkingData skips init while either one is
     * empty per CommonUtils.isEmpty.
     */
    public String tdAppId;
    public String tdChannelId;

    /**
     * Private so that getInstance is the only way to build the object.
     */
    private StatsReporter(Context context) {
        this.context = context;
    }

    private static StatsReporter instance;

    /**
     * Synchronized so that two threads calling first at once still share one object. The Context
     * from the first call is kept, and contexts passed on later calls are ignored.
     */
    public synchronized static StatsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatsReporter(context);
        }
        return instance;
    }

    /**
     * Unsynchronized lookup. It throws IllegalArgumentException when getInstance has not run yet
     * or after releaseInstance.
     */
    public static StatsReporter requireInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("You should use getInstance(Context context) to initialize UserActionNet.");
        }
        return instance;
    }

    /**
     * Drops only the reference, so the next getInstance builds a fresh object. The static flags
     * and sessionId are not reset.
     */
    public static void releaseInstance() {
        if (instance != null)
            instance = null;
    }

    /**
     * 创建角色
     */
    public void reportCreateRole(String dateTime, String roleName, String serverId) {
        // Fire-and-forget: both callback bodies are empty, so the server reply and any failure are
        // ignored.
        HttpRequestTask<GameLogResult> request = new HttpRequestTask<GameLogResult>(context, null, new GameLogRequest(), new ResponseCallback<GameLogResult>() {

            @Override
            public void onSuccess(GameLogResult result) {
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {
            }
        });

        // Every value is prefixed with "", so by Java string concatenation a null argument is sent
        // as the text "null" instead of throwing; for example, roleName null becomes
        // roleName=null.
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("dateTime", "" + dateTime);
        reqMap.put("loginAccount", "" + GameSdkCore.currentAccount);
        reqMap.put("packageId", "" + GameSdkCore.requireInstance().getPacketId());
        reqMap.put("deviceCode", "" + GameSdkCore.requireInstance().getDeviceId());
        reqMap.put("roleName", "" + roleName);
        reqMap.put("serverId", "" + serverId);
        reqMap.put("channel_label", "" + GameSdkCore.channelLabel);
        reqMap.put("sdk_version", "2.8.3");
        reqMap.put("platform", "" + GameSdkCore.platform);

        // The same encoded string is both logged and sent, so the debug line shows exactly what
        // the server receives.
        String reqContent = CommonUtils.buildRequestContent(reqMap);
        DebugLogger.logDebug("创建角色接口=http://log.gamevendor.example/api/logs/create_role" + reqContent);
        request.execute("http://log.gamevendor.example/api/logs/create_role", reqContent);
    }

    /**
     * 登录上报
     */
    public void reportLogin() {
        // No callback is passed, so the reply is not observed. Unlike reportCreateRole, the
        // timestamp is taken now rather than supplied by the caller.
        HttpRequestTask<GameLogResult> request = new HttpRequestTask<GameLogResult>(context, null, new GameLogRequest(), null);

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("dateTime", "" + currentTimeString());
        reqMap.put("loginAccount", "" + GameSdkCore.currentAccount);
        reqMap.put("packageId", "" + GameSdkCore.requireInstance().getPacketId());
        reqMap.put("deviceCode", "" + GameSdkCore.requireInstance().getDeviceId());
        reqMap.put("channel_label", "" + GameSdkCore.channelLabel);
        reqMap.put("sdk_version", "2.8.3");
        reqMap.put("platform", "" + GameSdkCore.platform);
        request.execute("http://log.gamevendor.example/api/logs/login", CommonUtils.buildRequestContent(reqMap));
    }

    /**
     * 游戏币获取
     */
    public void reportAddGameCoin(String dateTime, int coinCount, String roleName, String serverId, int level) {
        // dataType is "2" when level is positive and "1" otherwise. For example, level 5 gives
        // "2", while level 0 or -1 gives "1".
        String dataType = "1";
        if (level > 0) {
            dataType = "2";
        }
        HttpRequestTask<GameLogResult> request = new HttpRequestTask<GameLogResult>(context, null, new GameLogRequest(), new ResponseCallback<GameLogResult>() {

            @Override
            public void onSuccess(GameLogResult result) {
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {
            }
        });

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("dateTime", "" + dateTime);
        reqMap.put("loginAccount", "" + GameSdkCore.currentAccount);
        reqMap.put("packageId", "" + GameSdkCore.requireInstance().getPacketId());
        reqMap.put("deviceCode", "" + GameSdkCore.requireInstance().getDeviceId());
        reqMap.put("coinCount", "" + coinCount);
        reqMap.put("roleName", "" + roleName);
        reqMap.put("level", "" + level);
        reqMap.put("dataType", "" + dataType);
        reqMap.put("serverId", "" + serverId);
        reqMap.put("channel_label", "" + GameSdkCore.channelLabel);
        reqMap.put("sdk_version", "2.8.3");
        reqMap.put("platform", "" + GameSdkCore.platform);

        String reqContent = CommonUtils.buildRequestContent(reqMap);
        request.execute("http://log.gamevendor.example/api/logs/add_game_coin", reqContent);
    }

    /**
     * 游戏币消费
     */
    public void reportDelGameCoin(String dateTime, int coinCount, String roleName, String serverId, int level) {
        // Same dataType rule and payload shape as reportAddGameCoin. Only the endpoint differs.
        String dataType = "1";
        if (level > 0) {
            dataType = "2";
        }
        HttpRequestTask<GameLogResult> request = new HttpRequestTask<GameLogResult>(context, null, new GameLogRequest(), new ResponseCallback<GameLogResult>() {

            @Override
            public void onSuccess(GameLogResult result) {
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {
            }
        });

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("dateTime", "" + dateTime);
        reqMap.put("loginAccount", "" + GameSdkCore.currentAccount);
        reqMap.put("packageId", "" + GameSdkCore.requireInstance().getPacketId());
        reqMap.put("deviceCode", "" + GameSdkCore.requireInstance().getDeviceId());
        reqMap.put("coinCount", "" + coinCount);
        reqMap.put("roleName", "" + roleName);
        reqMap.put("level", "" + level);
        reqMap.put("dataType", "" + dataType);
        reqMap.put("serverId", "" + serverId);
        reqMap.put("channel_label", "" + GameSdkCore.channelLabel);
        reqMap.put("sdk_version", "2.8.3");
        reqMap.put("platform", "" + GameSdkCore.platform);

        String reqContent = CommonUtils.buildRequestContent(reqMap);
        request.execute("http://log.gamevendor.example/api/logs/del_game_coin", reqContent);
    }

    /**
     * 上报支付
     */
    public void reportPayment(String dateTime, int coinCount, String roleName, String serverId, int level) {
        // The payload is identical to the coin reports. Only the endpoint marks it as a payment.
        String dataType = "1";
        if (level > 0) {
            dataType = "2";
        }
        HttpRequestTask<GameLogResult> request = new HttpRequestTask<GameLogResult>(context, null, new GameLogRequest(), new ResponseCallback<GameLogResult>() {

            @Override
            public void onSuccess(GameLogResult result) {
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {
            }
        });

        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("dateTime", "" + dateTime);
        reqMap.put("loginAccount", "" + GameSdkCore.currentAccount);
        reqMap.put("packageId", "" + GameSdkCore.requireInstance().getPacketId());
        reqMap.put("deviceCode", "" + GameSdkCore.requireInstance().getDeviceId());
        reqMap.put("coinCount", "" + coinCount);
        reqMap.put("roleName", "" + roleName);
        reqMap.put("level", "" + level);
        reqMap.put("dataType", "" + dataType);
        reqMap.put("serverId", "" + serverId);
        reqMap.put("channel_label", "" + GameSdkCore.channelLabel);
        reqMap.put("sdk_version", "2.8.3");
        reqMap.put("platform", "" + GameSdkCore.platform);

        String reqContent = CommonUtils.buildRequestContent(reqMap);
        request.execute("http://log.gamevendor.example/api/logs/payment", reqContent);
    }

    /**
     * 消息事件上报
     */
    public void reportEvent(String key, String content, String failOrSuccess, String other, int otherflag) {
        // Results are ignored, as in the other log reports.
        HttpRequestTask<GameLogResult> request = new HttpRequestTask<GameLogResult>(context, null, new GameLogRequest(), new ResponseCallback<GameLogResult>() {
            @Override
            public void onSuccess(GameLogResult result) {
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {
            }
        });

        Map<String, String> reqMap = new HashMap<String, String>();

        // This endpoint uses snake_case keys (login_account, package_id, device_code) and
        // "channel" instead of the camelCase keys and channel_label used by the log endpoints.
        // Keys must match what each server expects.
        reqMap.put("dateTime", "" + currentTimeString());
        reqMap.put("login_account", "" + GameSdkCore.currentAccount);
        reqMap.put("key", "" + key);
        reqMap.put("package_id", "" + GameSdkCore.requireInstance().getPacketId());
        reqMap.put("device_code", "" + GameSdkCore.requireInstance().getDeviceId());

        reqMap.put("content", "" + content);
        reqMap.put("failOrSuccess", "" + failOrSuccess);
        reqMap.put("game_id", "" + GameSdkCore.requireInstance().getGameId());
        reqMap.put("channel", "" + GameSdkCore.channelLabel);
        reqMap.put("sdk_version", "2.8.3");
        reqMap.put("platform", "" + GameSdkCore.platform);
        // app_version is always sent as an empty string.
        reqMap.put("app_version", "");
        String reqContent = CommonUtils.buildRequestContent(reqMap);

        request.execute("http://account.gamevendor.example/stat/event", reqContent);
    }

    /**
     * 激活上报
     */

    public void reportActivation(String key, String content, String failOrSuccess, String other, int otherflag) {

        // The reply is ignored by both callbacks.
        HttpRequestTask<ActivationResult> request = new HttpRequestTask<ActivationResult>(context, null, new ActivationRequest(), new ResponseCallback<ActivationResult>() {

            @Override
            public void onSuccess(ActivationResult result) {
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {
            }
        });

        // Lazy init keeps ChannelInfoFactory.create to once per instance.
        if (deviceInfo == null) {
            deviceInfo = ChannelInfoFactory.create(context);
        }
        String mac = CommonUtils.getMac();
        // Fixed fallbacks for when the device reports no IMEI or no MAC. The fallback values are
        // sent and hashed exactly as written.
        String imeiString = "000000000000000";
        String macString = "02:00:00:00:00:00";

        if (!CommonUtils.isEmpty(deviceInfo.getImei())) {
            imeiString = deviceInfo.getImei();
        }
        if (!CommonUtils.isEmpty(mac)) {
            // A present MAC is normalized before sending and hashing: "aa:bb:cc:dd:ee:ff" becomes
            // "AABBCCDDEEFF". The fallback string keeps its colons because it skips this step.
            macString = mac.replaceAll(":", "").trim().toUpperCase();
        }

        Map<String, String> reqMap = new HashMap<String, String>();

        reqMap.put("dateTime", "" + currentTimeString());
        // muid and mac_md5 are HashUtils.md5 of the same strings sent in clear in imei and mac, so
        // the hash always matches the value sent next to it.
        reqMap.put("muid", HashUtils.md5(imeiString));
        reqMap.put("imei", "" + imeiString);
        reqMap.put("device_code", "" + GameSdkCore.requireInstance().getDeviceId());
        reqMap.put("mac", "" + macString);
        reqMap.put("mac_md5", HashUtils.md5(macString));
        reqMap.put("package_id", "" + GameSdkCore.requireInstance().getPacketId());
        reqMap.put("game_id", "" + GameSdkCore.requireInstance().getGameId());
        reqMap.put("channel", "" + GameSdkCore.channelLabel);
        reqMap.put("sdk_version", "2.8.3");
        reqMap.put("platform", "" + GameSdkCore.platform);
        String reqContent = CommonUtils.buildRequestContent(reqMap);

        request.execute("http://www.sdkvendor.example/api/toutiao/activate", reqContent);
    }

    /**
     * 查询是否是实名制
     */
    public void checkIdVerified() {
        // The dialog opens only when the status equals "yes". Putting the literal first in equals
        // means a null status takes the no-dialog branch, and failure does nothing.
        HttpRequestTask<IdVerifyResult> request = new HttpRequestTask<IdVerifyResult>(context, null, new IdVerifyRequest(), new ResponseCallback<IdVerifyResult>() {

            @Override
            public void onSuccess(IdVerifyResult result) {
                // yes:需要验证，弹出实名认证对话框
                if ("yes".equals(result.getVerifyStatus())) {
                    // The dialog is attached to ShouMengSDKManager.initActivity, not to this
                    // object's context.
                    RealNameDialog idCardDialog = new RealNameDialog(ShouMengSDKManager.initActivity);
                    idCardDialog.show();
                }
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {

            }
        });

        // Unlike the log reports, this body is JSON text. A JSONException is only printed, and the
        // request is still sent with whatever keys were added before it.
        JSONObject jo = new JSONObject();
        try {
            jo.put("login_account", GameSdkCore.requireInstance().getLoginAccount());
            // channel_label is a fixed literal here, while channel carries
            // GameSdkCore.channelLabel.
            jo.put("channel_label", "shoumeng");
            jo.put("device_code", "" + GameSdkCore.requireInstance().getDeviceId());
            jo.put("package_id", "" + GameSdkCore.requireInstance().getPacketId());
            jo.put("game_id", "" + GameSdkCore.requireInstance().getGameId());
            jo.put("channel", "" + GameSdkCore.channelLabel);
            jo.put("sdk_version", "2.8.3");
            jo.put("platform", "" + GameSdkCore.platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.execute("http://www.sdkvendor.example/api/sdk/is_verify_id", jo.toString());
    }

    /*
     * 提交实名制信息
     */
    public void submitIdCard(final Context idcontext, final RealNameDialog idCardDialog, String trueName, String idNum) {

        // The task runs on the shared context, but the Toasts use the idcontext the caller passed
        // in. Both outcomes close the dialog if it is still open and then show a long Toast.
        HttpRequestTask<IdVerifyResult> request = new HttpRequestTask<IdVerifyResult>(context, null, new IdVerifyRequest(), new ResponseCallback<IdVerifyResult>() {

            @Override
            public void onSuccess(IdVerifyResult result) {
                // Checking isShowing first means a dialog the user has already closed is not
                // dismissed a second time.
                boolean dialogShowing = idCardDialog.isShowing();
                if (dialogShowing) {
                    idCardDialog.dismiss();
                }
                // On success the user sees the server's own message, which may report a rejection
                // as well as an acceptance.
                Toast.makeText(idcontext, result.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {
                boolean dialogShowing = idCardDialog.isShowing();
                DebugLogger.logDebug("上传失败=" + dialogShowing);
                if (dialogShowing) {
                    idCardDialog.dismiss();
                }
                Toast.makeText(idcontext, "上传失败", Toast.LENGTH_LONG).show();
            }
        });

        JSONObject jo = new JSONObject();
        try {
            // Carries the static sessionId as it stands at call time.
            jo.put("session_id", sessionId);
            jo.put("login_account", GameSdkCore.requireInstance().getLoginAccount());
            jo.put("true_name", trueName);
            jo.put("id_number", idNum);
            jo.put("device_code", "" + GameSdkCore.requireInstance().getDeviceId());
            jo.put("package_id", "" + GameSdkCore.requireInstance().getPacketId());
            jo.put("game_id", "" + GameSdkCore.requireInstance().getGameId());
            jo.put("channel", "" + GameSdkCore.channelLabel);
            jo.put("sdk_version", "2.8.3");
            jo.put("platform", "" + GameSdkCore.platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.execute("https://www.sdkvendor.example/api/sdk/verify_id", jo.toString());
    }

    // 上报统计的日期格式
    public String currentTimeString() {
        // Output looks like yyyy-MM-dd_HH:mm:ss, with an underscore between date and time and a
        // 24-hour clock, in the device's default time zone. A new SimpleDateFormat is built per
        // call because instances of that class are not thread-safe to share.
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        Date date = new Date(currentTimeMillis);
        String datetime = format.format(date);
        // Every call also writes the timestamp to logcat at error level under the tag "msg".
        Log.e("msg", datetime);
        return datetime;
    }

    // 获取分享链接
    public void fetchShareUrl() {
        // Success overwrites both share fields with whatever the reply holds, including nulls.
        // Failure keeps the previous values.
        HttpRequestTask<ShareUrlResult> request = new HttpRequestTask<ShareUrlResult>(context, null, new ShareUrlRequest(), new ResponseCallback<ShareUrlResult>() {

            @Override
            public void onSuccess(ShareUrlResult result) {
                String shareUrl = result.getShareUrl();
                setShareUrl(shareUrl);
                String shareContent = result.getShareContent();
                setShareContent(shareContent);
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {

            }
        });

        JSONObject jo = new JSONObject();
        try {
            jo.put("session_id", sessionId);
            jo.put("login_account", GameSdkCore.requireInstance().getLoginAccount());
            jo.put("channel_label", "shoumeng");
            jo.put("device_code", "" + GameSdkCore.requireInstance().getDeviceId());
            jo.put("package_id", "" + GameSdkCore.requireInstance().getPacketId());
            jo.put("game_id", "" + GameSdkCore.requireInstance().getGameId());
            jo.put("channel", "" + GameSdkCore.channelLabel);
            jo.put("sdk_version", "2.8.3");
            jo.put("platform", "" + GameSdkCore.platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same JSON body as checkIdVerified, plus session_id.
        request.execute("http://www.sdkvendor.example/api/sdk/shareUrl", jo.toString());
    }

    /**
     * Called from the config reply, or directly after setTdConfig. It initializes TalkingData only
     * when both the app id and the channel id are non-empty.
     */
    public void initTalkingData() {
        DebugLogger.logDebug("TD激活000="+tdAppId+" - "+ tdChannelId);
        if (!CommonUtils.isEmpty(tdAppId) && !CommonUtils.isEmpty(tdChannelId)) {
            DebugLogger.logDebug("TD激活="+tdAppId+" - "+ tdChannelId);
            DebugLogger.logDebug("TD激活222="+tdAppId+" - "+ tdChannelId);
            TalkingDataAppCpa.init(context, tdAppId, tdChannelId);
        }
    }

    /**
     * Reyun init follows the same rule as TalkingData: both ids must be non-empty.
     */
    public void initReyun() {
        if (!CommonUtils.isEmpty(ryAppId) && !CommonUtils.isEmpty(ryChannelId)) {
            DebugLogger.logDebug("热云广告激活="+ryAppId+" - "+ ryChannelId);
            TrackingIO.initWithKeyAndChannelId(context, ryAppId, ryChannelId);
        }
    }

    /**
     * The event is forwarded only when the account id is non-empty and tdRegisterEnabled is set.
     * The flag is false until a config reply enables it, so calls before then are dropped
     * silently.
     */
    public void onTdRegister(String accountID) {
        if (!CommonUtils.isEmpty(accountID) && tdRegisterEnabled) {
            DebugLogger.logDebug("=TD（TalkingData）注册成功统计=accountID = " + accountID);
            TalkingDataAppCpa.onRegister(accountID);
        }
    }

    /**
     * Gated by ryRegisterEnabled in the same way as the TalkingData register event.
     */
    public void onReyunRegister(String accountID) {
        if (!CommonUtils.isEmpty(accountID) && ryRegisterEnabled) {
            DebugLogger.logDebug("=热云注册成功统计=accountID = " + accountID);
            TrackingIO.setRegisterWithAccountID(accountID);
        }
    }

    /**
     * Forwards a login only when the account id is non-empty and tdLoginEnabled is true.
     */
    public void onTdLogin(String accountID) {
        if (!CommonUtils.isEmpty(accountID) && tdLoginEnabled) {
            DebugLogger.logDebug("=TD（TalkingData）登录成功统计=accountID = " + accountID);
            TalkingDataAppCpa.onLogin(accountID);
        }
    }

    /**
     * Forwards a login only when the account id is non-empty and ryLoginEnabled is true.
     */
    public void onReyunLogin(String accountID) {
        if (!CommonUtils.isEmpty(accountID) && ryLoginEnabled) {
            DebugLogger.logDebug("=热云登录成功统计=accountID = " + accountID);
            TrackingIO.setLoginSuccessBusiness(accountID);
        }
    }

    /**
     * Every string must be non-empty and the amount positive. For example, an amount of 0 drops
     * the event.
     */
    public void onTdPay(String accountID, String transactionId, String paymentType, String currencyType, int currencyAmount) {
        if (!CommonUtils.isEmpty(accountID) && !CommonUtils.isEmpty(transactionId) && !CommonUtils.isEmpty(paymentType)
                && !CommonUtils.isEmpty(currencyType) && currencyAmount > 0 && tdPaymentEnabled) {
            DebugLogger.logDebug("=TD（TalkingData）充值成功统计=accountID = " + accountID + ", transactionId = " + transactionId
                    + ", paymentType = " + paymentType + ", currencyType = " + currencyType + ", currencyAmount = " + currencyAmount);
            // TalkingDataAppCpa.onPay takes the amount before the currency type and the payment
            // type, so the argument order differs from this method's own parameters.
            TalkingDataAppCpa.onPay(accountID, transactionId, currencyAmount, currencyType, paymentType);
        }
    }

    /**
     * The Reyun payment takes no account id and a float amount. It is forwarded only when all
     * strings are non-empty, the amount is positive and ryPaymentEnabled is set.
     */
    public void onReyunPay(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        if (!CommonUtils.isEmpty(transactionId) && !CommonUtils.isEmpty(paymentType) && !CommonUtils.isEmpty(currencyType)
                && currencyAmount > 0 && ryPaymentEnabled) {
            DebugLogger.logDebug("=热云充值成功统计=transactionId = " + transactionId
                    + ", paymentType = " + paymentType + ", currencyType = " + currencyType + ", currencyAmount = " + currencyAmount);
            TrackingIO.setPayment(transactionId, paymentType, currencyType, currencyAmount);
        }
    }

    /**
     * Loads per-package settings for both attribution libraries. The package id goes in the query
     * string, and no body is sent.
     */
    public void fetchThirdPartyConfig() {
        HttpRequestTask<ThirdConfigResult> request = new HttpRequestTask<ThirdConfigResult>(context, null, new ThirdConfigRequest(), new ResponseCallback<ThirdConfigResult>() {

            @Override
            public void onSuccess(ThirdConfigResult result) {
                if (null != result) {
                    DebugLogger.logDebug("getRYandTDmsg result = " + result);
                    List<ThirdConfigItem> infoList = result.getData();
                    // Items are matched on platform name, case-sensitive: "reyun" or "TD". Any
                    // other name is ignored.
                    for (ThirdConfigItem info : infoList) {
                        DebugLogger.logDebug("getRYandTDmsg info = " + info);
                        if ("reyun".equals(info.getPlatformName())) {
                            DebugLogger.logDebug("reyun = ");
                            // Status "0" turns off all three events for the platform. Any other
                            // status sets each flag true only when its own value is exactly "1".
                            // For example, register "1" and login "0" enable register and disable
                            // login.
                            if ("0".equals(info.getStatus())) {
                                ryRegisterEnabled = false;
                                ryPaymentEnabled = false;
                                ryLoginEnabled = false;
                            } else {
                                ryRegisterEnabled = "1".equals(info.getRegisterFlag());
                                ryLoginEnabled = "1".equals(info.getLoginFlag());
                                ryPaymentEnabled = "1".equals(info.getPayFlag());
                            }
                            // Each param is a map with "key" and "value" entries. If a key appears
                            // twice, the last one wins. The ids are updated even when status is
                            // "0".
                            List<Map<String, String>> params = info.getParams();
                            for (Map<String, String> map : params) {
                                DebugLogger.logDebug("RY map = " + map.toString());
                                if ("RY_APP_ID".equals(map.get("key"))) {
                                    ryAppId = map.get("value");
                                }
                                if ("RY_CHANNEL_ID".equals(map.get("key"))) {
                                    ryChannelId = map.get("value");
                                }
                            }
                            // Runs whatever the status, because initReyun checks only that both
                            // ids are present. The status flags gate the later events, not the
                            // init.
                            initReyun();    // 热云广告激活
                        } else if ("TD".equals(info.getPlatformName())) {
                            DebugLogger.logDebug("getRYandTDmsg TD ");
                            if ("0".equals(info.getStatus())) {
                                tdRegisterEnabled = false;
                                tdPaymentEnabled = false;
                                tdLoginEnabled = false;
                            } else {
                                tdRegisterEnabled = "1".equals(info.getRegisterFlag());
                                tdLoginEnabled = "1".equals(info.getLoginFlag());
                                tdPaymentEnabled = "1".equals(info.getPayFlag());
                            }
                            // Same key/value lookup as the Reyun branch, using the TD_APP_ID and
                            // TD_CHANNEL_ID keys.
                            List<Map<String, String>> params = info.getParams();
                            for (Map<String, String> map : params) {
                                DebugLogger.logDebug("getRYandTDmsg TD map = " + map.toString());
                                if ("TD_APP_ID".equals(map.get("key"))) {
                                    tdAppId = map.get("value");
                                }
                                if ("TD_CHANNEL_ID".equals(map.get("key"))) {
                                    tdChannelId = map.get("value");
                                }
                            }
                            // Initializes TalkingData whenever both ids are present, whatever the
                            // status.
                            initTalkingData();    // TD激活
                        }
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String errMsg) {

            }
        });
        DebugLogger.logDebug("package_id  = " + GameSdkCore.requireInstance().getPacketId());
        // The package id is appended to the query as is, with no encoding step.
        request.execute("http://www.sdkvendor.example/api/third_statis_config/get_config?package_id=" + GameSdkCore.requireInstance().getPacketId());
    }

    /**
     * Stores the ids only and does not initialize. Call initTalkingData afterwards. A later config
     * reply may overwrite these values.
     */
    public void setTdConfig(String tdAppId, String tdChannelId) {
        this.tdAppId = tdAppId;
        this.tdChannelId = tdChannelId;
    }
    /**
     * Stores the ids only, like setTdConfig. initReyun must be called to act on them.
     */
    public void setReyunConfig(String ryAppId, String ryChannelId) {
        this.ryAppId = ryAppId;
        this.ryChannelId = ryChannelId;
    }


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }
}
