package com.veldezo.shoumeng.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Runs while a user is logged in; holds the account it was started for until the SDK stops it. */
public class NotificationService extends Service {
    public static final String ACTION_START = "com.meng.notification.start";
    private String loginAccount;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            loginAccount = intent.getStringExtra("login_account");
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
