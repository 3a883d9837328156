// Stand-in for the Reyun ad-tracking SDK: records the calls it gets, sends nothing.
package com.reyun.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TrackingIO {
    public static final List<String> calls = new ArrayList<String>();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        calls.add("init " + appKey + " " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        calls.add("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        calls.add("login " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        calls.add("pay " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }
}
