/*
 * Reads code and message into an ApiResponse without checking the code, so a refusal comes back as
 * a normal result. The net interface is named in full because this class shares its simple name.
 */
package com.veldezo.shoumeng.sdk.game.model.parser;

import com.veldezo.shoumeng.sdk.game.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** Parses the plain {code, message} reply. */
public class ResponseParser implements com.veldezo.shoumeng.sdk.net.ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        ApiResponse result = new ApiResponse();
        result.setCode(json.getInt("code"));
        result.setMessage(json.optString("message"));
        return result;
    }
}
