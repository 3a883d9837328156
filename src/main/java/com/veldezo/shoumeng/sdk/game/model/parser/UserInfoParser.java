/*
 * Fills a UserInfo from every login or register reply without checking result, so failed replies
 * come back as objects and the caller decides by getResult.
 */
package com.veldezo.shoumeng.sdk.game.model.parser;

import com.veldezo.shoumeng.sdk.game.model.UserInfo;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/** The login/register reply: result (1 = OK), message and, on success, the account data. */
public class UserInfoParser implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        UserInfo user = new UserInfo();
        // result is the only required key; every other key falls back to 0 or an empty string,
        // which is what a failed reply leaves in the account fields.
        user.setResult(json.getInt("result"));
        user.setMessage(json.optString("message"));
        user.setUserId(json.optInt("user_id"));
        user.setLoginAccount(json.optString("login_account"));
        user.setSessionId(json.optString("session_id"));
        // The JSON keys are timestamp and nickname, all in lower case, unlike the camel-case
        // setters.
        user.setTimeStamp(json.optString("timestamp"));
        user.setSign(json.optString("sign"));
        user.setExtraInfo(json.optString("extra_info"));
        user.setNickName(json.optString("nickname"));
        user.setEmail(json.optString("email"));
        return user;
    }
}
