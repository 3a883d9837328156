/*
 * Turns the activate reply into an SdkConfig. A result other than 1 throws a JSONException
 * carrying the server's message, so callers see the refusal as a parse failure. The required keys
 * are result, register_url, login_url and each payway's id, and each of them throws when missing.
 * All other keys fall back to empty strings or 0.
 */
package com.veldezo.shoumeng.sdk.game.model.parser;

import com.veldezo.shoumeng.sdk.game.model.SdkConfig;
import com.veldezo.shoumeng.sdk.game.payment.view.PaywayInfo;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The activate reply; result other than 1 is a failure with its message. */
public class ActivateParser implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // getInt throws when result is absent or not numeric, so a malformed reply fails here,
        // before the message is read.
        if (json.getInt("result") != 1) {
            throw new JSONException(json.optString("message"));
        }
        SdkConfig config = new SdkConfig();
        config.setRegisterUrl(json.getString("register_url"));
        config.setLoginUrl(json.getString("login_url"));
        config.setMinAmount(json.optInt("min_amount"));
        config.setGameName(json.optString("game_name"));
        config.setVerifyCodePattern1(json.optString("verify_code_pattern1"));
        config.setVerifyCodePattern2(json.optString("verify_code_pattern2"));
        config.setSmsRegister(json.optString("sms_register"));
        config.setServiceQq(json.optString("service_qq"));
        config.setServicePhone(json.optString("service_phone"));
        config.setServiceEmail(json.optString("service_email"));
        config.setServiceTime(json.optString("service_time"));
        config.setServiceWechat(json.optString("service_wechat"));
        config.setTdAppId(json.optString("td_app_id"));
        config.setChannelId(json.optString("channel_id"));
        config.setRyAppId(json.optString("ry_app_id"));
        config.setRyChannelId(json.optString("ry_channel_id"));
        config.setFloatShare(json.optString("float_share"));
        List<PaywayInfo> payways = new ArrayList<PaywayInfo>();
        JSONArray array = json.optJSONArray("payways");
        // The null check sits in the loop condition, so a missing payways array skips the loop and
        // leaves an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            PaywayInfo payway = new PaywayInfo();
            // A payway entry without an id fails the whole parse and discards the config built so
            // far.
            payway.setId(item.getInt("id"));
            payway.setName(item.optString("name"));
            payways.add(payway);
        }
        config.setPaywayInfoList(payways);
        return config;
    }
}
