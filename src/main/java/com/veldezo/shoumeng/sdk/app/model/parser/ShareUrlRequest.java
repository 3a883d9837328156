/*
 * Turns the share reply into a ShareUrlResult holding the share_url link and the share_content
 * text.
 */
package com.veldezo.shoumeng.sdk.app.model.parser;

import com.veldezo.shoumeng.sdk.app.model.ShareUrlResult;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUrlRequest implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        ShareUrlResult result = new ShareUrlResult();
        // Absent fields become empty strings through optString, so callers must test for "" rather
        // than null.
        result.setShareUrl(json.optString("share_url"));
        result.setShareContent(json.optString("share_content"));
        return result;
    }
}
