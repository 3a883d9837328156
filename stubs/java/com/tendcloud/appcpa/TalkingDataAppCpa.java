// Stand-in for the TalkingData ad-tracking SDK: records the calls it gets, sends nothing.
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataAppCpa {
    public static final List<String> calls = new ArrayList<String>();

    public static void init(Context context, String appId, String channelId) {
        calls.add("init " + appId + " " + channelId);
    }

    public static void onRegister(String accountId) {
        calls.add("register " + accountId);
    }

    public static void onLogin(String accountId) {
        calls.add("login " + accountId);
    }

    public static void onPay(String accountId, String orderId, int amount, String currency, String payType) {
        calls.add("pay " + accountId + " " + orderId + " " + amount + " " + currency + " " + payType);
    }
}
