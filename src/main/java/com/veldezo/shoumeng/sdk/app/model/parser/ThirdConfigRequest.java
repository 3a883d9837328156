/*
 * Turns the tracking-configuration reply into a ThirdConfigResult: each element of the data array
 * becomes one ThirdConfigItem with its flags as strings and its params array as a list of
 * key/value maps. Scalar fields are read leniently, but both arrays are required, so one element
 * lacking params fails the whole parse.
 */
package com.veldezo.shoumeng.sdk.app.model.parser;

import com.veldezo.shoumeng.sdk.app.model.ThirdConfigItem;
import com.veldezo.shoumeng.sdk.app.model.ThirdConfigResult;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ad-tracking configuration: data[] of {platform_name, status, *_flag, params[] of {key, value}}. */
public class ThirdConfigRequest implements ResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        // getJSONArray throws JSONException when data is missing or not an array; an empty array
        // gives a result with an empty list.
        JSONArray data = new JSONObject(response).getJSONArray("data");
        List<ThirdConfigItem> items = new ArrayList<ThirdConfigItem>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            ThirdConfigItem item = new ThirdConfigItem();
            item.setPlatformName(json.optString("platform_name"));
            // Status and the three flags are kept as raw strings, with "" for an absent field, and
            // are not converted to booleans here.
            item.setStatus(json.optString("status"));
            item.setRegisterFlag(json.optString("register_flag"));
            item.setLoginFlag(json.optString("login_flag"));
            item.setPayFlag(json.optString("pay_flag"));
            List<Map<String, String>> params = new ArrayList<Map<String, String>>();
            // Unlike the optString fields, a missing params array throws and aborts the whole
            // parse, not just this item.
            JSONArray array = json.getJSONArray("params");
            for (int j = 0; j < array.length(); j++) {
                // Each param becomes a two-entry map keyed by the literal words "key" and "value",
                // e.g. {"key":"a","value":"1"} gives a map with key=a and value=1.
                Map<String, String> param = new HashMap<String, String>();
                param.put("key", array.getJSONObject(j).optString("key"));
                param.put("value", array.getJSONObject(j).optString("value"));
                params.add(param);
            }
            item.setParams(params);
            items.add(item);
        }
        ThirdConfigResult result = new ThirdConfigResult();
        result.setData(items);
        return result;
    }
}
