/*
 * Serializable order description that PayActivity reads from its "payment_info" intent extra to
 * draw the order and run the payment. It supplies the game name, the user's login account, the
 * order id, the amount in yuan and the coin total requestAmount × ratio with coinName. When
 * amountSelectable is set, the amount becomes editable and minAmount is the lowest value accepted.
 * paywayInfoList gives one button per payment method and must not be null, because PayActivity
 * iterates it directly. UserInfo and PaywayInfo are Serializable as well, which carrying this
 * object in an Intent requires.
 */
package com.veldezo.shoumeng.sdk.game.model;

import com.veldezo.shoumeng.sdk.game.payment.view.PaywayInfo;
import java.io.Serializable;
import java.util.List;

public class GamePayInfo implements Serializable {
    private String deviceId;
    private int packageId;
    /**
     * Lower bound in yuan for an edited amount; PayActivity refuses smaller input with a toast.
     */
    private int minAmount;
    private int gameId;
    private String gameName;
    private String serverId;
    private String cpOrderId;
    /**
     * Amount in yuan, passed to billing unless the user edits it; with ratio 10, an amount of 6 is
     * shown as 60 coins.
     */
    private int requestAmount;
    /**
     * Coins per yuan; it also multiplies the paid amount in the payment report.
     */
    private int ratio;
    private String coinName;
    /**
     * Must be set: PayActivity reads its login account for display and for the onTdPay report.
     */
    private UserInfo userInfo;
    private boolean amountSelectable;
    private List<PaywayInfo> paywayInfoList;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getRequestAmount() {
        return requestAmount;
    }

    public void setRequestAmount(int requestAmount) {
        this.requestAmount = requestAmount;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isAmountSelectable() {
        return amountSelectable;
    }

    public void setAmountSelectable(boolean amountSelectable) {
        this.amountSelectable = amountSelectable;
    }

    public List<PaywayInfo> getPaywayInfoList() {
        return paywayInfoList;
    }

    public void setPaywayInfoList(List<PaywayInfo> paywayInfoList) {
        this.paywayInfoList = paywayInfoList;
    }
}
