/*
 * Sends the check_update URL with game_id, packet_id and a URL-encoded update_tag, and reads the
 * update flag from the reply. When the flag is 1, it shows a PaymentPasswordDialog over the given
 * Activity.
 */
package com.veldezo.shoumeng.sdk.game.strongupdate;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.veldezo.shoumeng.sdk.game.dialog.PaymentPasswordDialog;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONObject;

/** Asks the server whether this packet's version must be updated and, if so, shows the update prompt. */
public class StrongUpdater {
    public static void check(final Context context, int gameId, String updateTag, int packetId, boolean landscape) {
        ResponseParser parser = new ResponseParser() {
            @Override
            public Object parse(String response) throws Exception {
                // Only an update value of exactly 1 gives true; a missing update key throws inside
                // the parser.
                return new JSONObject(response).getInt("update") == 1;
            }
        };
        // null is passed where BaseTitleView.post gives a NetworkHandler.
        new HttpRequest<Boolean>(context, null, parser, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean update) {
                // The dialog needs a live Activity, so a plain Context or a finishing Activity
                // skips it without notice.
                if (update && context instanceof Activity && !((Activity) context).isFinishing()) {
                    new PaymentPasswordDialog(context).show();
                }
            }

            // Failures are ignored, so a failed check never shows anything.
            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        }).execute("https://www.sdkserver.example/api/sdk/check_update?game_id=" + gameId
                + "&packet_id=" + packetId + "&update_tag=" + Uri.encode(updateTag));
    }
}
