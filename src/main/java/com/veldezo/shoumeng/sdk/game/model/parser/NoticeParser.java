/*
 * Builds a GameNotice from a reply whose result is 1; otherwise it throws a JSONException with the
 * server's message, so a missing notice reaches callers as a failure.
 */
package com.veldezo.shoumeng.sdk.game.model.parser;

import com.veldezo.shoumeng.sdk.game.model.GameNotice;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/** The login notice; a reply with result other than 1 means there is none. */
public class NoticeParser implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (json.getInt("result") != 1) {
            throw new JSONException(json.optString("message"));
        }
        GameNotice notice = new GameNotice();
        // The id is required here; title and content become empty strings when absent.
        notice.setId(json.getInt("id"));
        notice.setTitle(json.optString("title"));
        notice.setContent(json.optString("content"));
        return notice;
    }
}
