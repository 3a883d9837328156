package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veldezo.shoumeng.sdk.net.HttpRequest;

public class CommonUtil {
    /** Opens the download of the game's current version in the browser. */
    public static void startUpdate(Context context, int gameId) {
        String url = HttpRequest.serverUrl("https://www.sdkserver.example/api/sdk/download?game_id=" + gameId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
