/*
 * Parses a version reply into a VersionInfo, throwing a JSONException with the server's message
 * unless result is 1.
 */
package com.veldezo.shoumeng.sdk.game.model.request;

import com.veldezo.shoumeng.sdk.game.model.VersionInfo;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/** Parses the version_update reply (result 1 = OK) into the client's download URL. */
public class VersionUpdateRequest implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // optInt makes a reply without result count as 0, so it is refused here instead of failing
        // on a missing key.
        if (json.optInt("result") != 1) {
            throw new JSONException(json.optString("message"));
        }
        VersionInfo info = new VersionInfo();
        info.setDownloadUrl(json.getString("download_url"));
        return info;
    }
}
