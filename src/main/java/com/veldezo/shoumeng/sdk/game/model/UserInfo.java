/*
 * Login or register result that UserInfoParser fills from every reply, whether it succeeded or
 * not. result is required and message carries the server's text. userId, loginAccount, sessionId,
 * timeStamp, sign, extraInfo and nickname fall back to 0 or empty when absent, so callers must
 * check result before trusting them. It is Serializable so that it can travel inside GamePayInfo
 * in an Intent, where PayActivity reads loginAccount from it.
 */
package com.veldezo.shoumeng.sdk.game.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Stored exactly as sent; UserInfoParser throws only when the key is missing, not for any
     * particular value.
     */
    private int result;
    private String message;
    private int userId;
    private String loginAccount;
    private String sessionId;
    /**
     * Kept as the reply's text; it is not converted to a number.
     */
    private String timeStamp;
    private String sign;
    private String extraInfo;
    private String nickName;
    private String email;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
