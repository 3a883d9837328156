/*
 * Parses an image reply into an ImageResult, throwing a JSONException with the server's message
 * when result is not 1.
 */
package com.veldezo.shoumeng.sdk.game.model.parser;

import com.veldezo.shoumeng.sdk.game.model.ImageResult;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/** The picture to show (download_url) and what a tap on it opens. */
public class ImageParser implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (json.getInt("result") != 1) {
            throw new JSONException(json.optString("message"));
        }
        ImageResult image = new ImageResult();
        image.setImageUrl(json.optString("image_url"));
        image.setType(json.optInt("type"));
        image.setDialogStyle(json.optInt("dialog_style"));
        image.setTitle(json.optString("title"));
        // Only download_url is required; without it the parse throws, even though the other fields
        // were already read.
        image.setDownloadUrl(json.getString("download_url"));
        return image;
    }
}
