/*
 * Parses the init reply into an InitResult. It checks no result code and throws only when
 * device_id is absent or the reply is not JSON.
 */
package com.veldezo.shoumeng.sdk.game.model.parser;

import com.veldezo.shoumeng.sdk.game.model.InitResult;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class InitParser implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        return new InitResult(new JSONObject(response).getString("device_id"));
    }
}
