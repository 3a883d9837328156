/*
 * Parses the reply only to check that it is valid JSON: malformed text throws JSONException, and
 * anything else yields an empty ActivationResult.
 */
package com.veldezo.shoumeng.sdk.app.model.parser;

import com.veldezo.shoumeng.sdk.app.model.ActivationResult;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationRequest implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        new JSONObject(response);
        return new ActivationResult();
    }
}
