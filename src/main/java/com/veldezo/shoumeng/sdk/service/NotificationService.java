/*
 * Polls the SDK server for the logged-in user's notice and posts it in the status bar.
 * onStartCommand stores the account from the start intent and posts the fetch runnable, which
 * calls requestNotice and reposts itself every INTERVAL. The HTTP callback compares the notice id
 * with shownNoticeId and calls show only for a new one. onDestroy clears loginAccount, stops the
 * chain and removes the notification, so a reply that arrives after the stop is dropped.
 */
package com.veldezo.shoumeng.sdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;
import com.veldezo.shoumeng.sdk.game.model.GameNotice;
import com.veldezo.shoumeng.sdk.game.model.parser.NoticeParser;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs while a user is logged in: asks for the user's notice at start and every ten minutes and
 * shows a new one in the status bar; stopping the service removes it.
 */
public class NotificationService extends Service {
    public static final String ACTION_START = "com.meng.notification.start";
    private static final String CHANNEL_ID = "sdk_notice";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long INTERVAL = 10 * 60 * 1000;
    /**
     * Created with no looper argument, so fetch runs on the looper of the thread that constructs
     * the service, which for a service is the main thread.
     */
    private final Handler handler = new Handler();
    private String loginAccount;
    private String sessionId;
    /**
     * Id of the last notice posted; it starts at -1, so the first notice fetched is shown unless
     * its id happens to be -1.
     */
    private int shownNoticeId = -1;

    private final Runnable fetch = new Runnable() {
        @Override
        public void run() {
            requestNotice();
            // Reposting after the request keeps the chain going until removeCallbacks stops it,
            // with each run ten minutes after the one before.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            loginAccount = intent.getStringExtra("login_account");
            sessionId = intent.getStringExtra("");
            // Removing any pending run first means a second start restarts the chain instead of
            // running two chains side by side; post then fetches at once.
            handler.removeCallbacks(fetch);
            handler.post(fetch);
        }
        // The system will not recreate the service after killing it; a new start intent is needed.
        return START_NOT_STICKY;
    }

    private void requestNotice() {
        JSONObject json = new JSONObject();
        try {
            json.put("login_account", loginAccount);
            json.put("session_id", sessionId);
            json.put("game_id", GameSdkCore.requireInstance().getGameId());
            json.put("notice_type", 2);
            json.put("channel_label", "" + GameSdkCore.channelLabel);
            json.put("sdk_version", "2.8.3");
            json.put("platform", "" + GameSdkCore.platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest<GameNotice>(this, null, new NoticeParser(), new ResponseCallback<GameNotice>() {
            @Override
            public void onSuccess(GameNotice notice) {
                // loginAccount is null once onDestroy has run, so a late reply posts nothing; an
                // unchanged id means the notice is already showing, so it is not reposted every
                // ten minutes.
                if (loginAccount != null && notice.getId() != shownNoticeId) {
                    shownNoticeId = notice.getId();
                    show(notice);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        }).execute("https://www.sdkserver.example/api/message/get_notice", json.toString());
    }

    private void show(GameNotice notice) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8; creating one whose id already exists does not
            // add a second.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "公告", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(notice.getTitle())
                .setContentText(Html.fromHtml(notice.getContent()).toString().trim())
                .setAutoCancel(true);
        // A fixed id, so each new notice replaces the previous one instead of stacking.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        // Cleared first so any callback still in flight sees the stop and shows nothing.
        loginAccount = null;
        handler.removeCallbacks(fetch);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound; null tells the system that no binding is offered.
        return null;
    }
}
