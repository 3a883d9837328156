/*
 * Holds the configuration that ActivateParser builds from an activate reply whose result is 1.
 * register_url and login_url are required, so a parsed config always carries them. Every other
 * string defaults to empty and min_amount to 0 when the reply leaves them out. paywayInfoList is
 * never null when ActivateParser builds the config: it is an empty list if the reply has no
 * payways array.
 */
package com.veldezo.shoumeng.sdk.game.model;

import com.veldezo.shoumeng.sdk.game.payment.view.PaywayInfo;
import java.util.List;

public class SdkConfig {
    private String registerUrl;
    private String loginUrl;
    /**
     * Lowest amount in yuan; 0 when the reply omits min_amount.
     */
    private int minAmount;
    private String gameName;
    /**
     * Both patterns are stored as the reply's raw text, unchanged, and are empty when absent.
     */
    private String verifyCodePattern1;
    private String verifyCodePattern2;
    private String smsRegister;
    /**
     * Payment methods in the order of the reply's payways array, each with a required id and an
     * optional name.
     */
    private List<PaywayInfo> paywayInfoList;
    private String serviceQq;
    /**
     * The five service contact values come straight from the service_* keys as strings and are
     * empty when absent.
     */
    private String servicePhone;
    private String serviceEmail;
    private String serviceTime;
    private String serviceWechat;
    /**
     * tdAppId, channelId, ryAppId and ryChannelId map one to one to td_app_id, channel_id,
     * ry_app_id and ry_channel_id.
     */
    private String tdAppId;
    private String channelId;
    private String ryAppId;
    private String ryChannelId;
    /**
     * Kept as the text of float_share; it is not parsed into a number or a flag.
     */
    private String floatShare;

    public String getRegisterUrl() {
        return registerUrl;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getVerifyCodePattern1() {
        return verifyCodePattern1;
    }

    public void setVerifyCodePattern1(String verifyCodePattern1) {
        this.verifyCodePattern1 = verifyCodePattern1;
    }

    public String getVerifyCodePattern2() {
        return verifyCodePattern2;
    }

    public void setVerifyCodePattern2(String verifyCodePattern2) {
        this.verifyCodePattern2 = verifyCodePattern2;
    }

    public String getSmsRegister() {
        return smsRegister;
    }

    public void setSmsRegister(String smsRegister) {
        this.smsRegister = smsRegister;
    }

    public List<PaywayInfo> getPaywayInfoList() {
        return paywayInfoList;
    }

    public void setPaywayInfoList(List<PaywayInfo> paywayInfoList) {
        this.paywayInfoList = paywayInfoList;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public void setServiceQq(String serviceQq) {
        this.serviceQq = serviceQq;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServiceEmail() {
        return serviceEmail;
    }

    public void setServiceEmail(String serviceEmail) {
        this.serviceEmail = serviceEmail;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getServiceWechat() {
        return serviceWechat;
    }

    public void setServiceWechat(String serviceWechat) {
        this.serviceWechat = serviceWechat;
    }

    public String getTdAppId() {
        return tdAppId;
    }

    public void setTdAppId(String tdAppId) {
        this.tdAppId = tdAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRyAppId() {
        return ryAppId;
    }

    public void setRyAppId(String ryAppId) {
        this.ryAppId = ryAppId;
    }

    public String getRyChannelId() {
        return ryChannelId;
    }

    public void setRyChannelId(String ryChannelId) {
        this.ryChannelId = ryChannelId;
    }

    public String getFloatShare() {
        return floatShare;
    }

    public void setFloatShare(String floatShare) {
        this.floatShare = floatShare;
    }
}
