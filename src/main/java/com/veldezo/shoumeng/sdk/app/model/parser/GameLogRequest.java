/*
 * Only checks that the reply is a JSON object, since the constructor throws JSONException
 * otherwise, and returns an empty GameLogResult that carries nothing from the reply.
 */
package com.veldezo.shoumeng.sdk.app.model.parser;

import com.veldezo.shoumeng.sdk.app.model.GameLogResult;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLogRequest implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        new JSONObject(response);
        return new GameLogResult();
    }
}
