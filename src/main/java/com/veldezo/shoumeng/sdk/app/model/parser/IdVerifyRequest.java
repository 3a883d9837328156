/*
 * Turns the identity-check reply into an IdVerifyResult holding its verify_status and message
 * fields as text.
 */
package com.veldezo.shoumeng.sdk.app.model.parser;

import com.veldezo.shoumeng.sdk.app.model.IdVerifyResult;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class IdVerifyRequest implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        IdVerifyResult result = new IdVerifyResult();
        // optString returns an empty string when a field is absent, so a reply without these
        // fields still parses and only a non-JSON reply throws.
        result.setVerifyStatus(json.optString("verify_status"));
        result.setMessage(json.optString("message"));
        return result;
    }
}
