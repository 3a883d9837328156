/*
 * Keeps the accounts used on the device as one JSON array string in private preferences, newest
 * first. saveAccount encrypts the password with DefaultCrypto keyed by the device id and moves the
 * account to the front. getLastAccount and getAccounts read entries back through toMap, which
 * decrypts them. GameSdkCore.appContext must be set before any call.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldezo.shoumeng.sdk.crypto.DefaultCrypto;
import com.veldezo.shoumeng.sdk.game.GameSdkCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The accounts used on this device, newest first; passwords encrypted with the device id. */
public class AccountStore {
    private static final String NAME = "shoumeng_accounts";
    private static final String KEY = "accounts";

    private static SharedPreferences prefs() {
        return GameSdkCore.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static JSONArray load() {
        try {
            // A stored value that does not parse reads as an empty list rather than failing.
            return new JSONArray(prefs().getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Throws if a field is missing or the password fails to decrypt; each caller catches this.
     */
    private static Map<String, String> toMap(JSONObject entry) throws Exception {
        Map<String, String> account = new HashMap<String, String>();
        String deviceId = entry.getString("device_id");
        account.put("name", entry.getString("name"));
        account.put("password", new DefaultCrypto().decrypt(deviceId, entry.getString("password")));
        account.put("device_id", deviceId);
        return account;
    }

    public static Map<String, String> getLastAccount() {
        JSONArray accounts = load();
        try {
            // Index 0 is the newest entry, because saveAccount always writes the new one first;
            // any read or decrypt failure yields null, as an empty list does.
            return accounts.length() == 0 ? null : toMap(accounts.getJSONObject(0));
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveAccount(String name, String password, String deviceId) throws Exception {
        JSONArray accounts = new JSONArray();
        JSONObject entry = new JSONObject();
        entry.put("name", name);
        entry.put("password", new DefaultCrypto().encrypt(deviceId, password));
        entry.put("device_id", deviceId);
        accounts.put(entry);
        JSONArray old = load();
        for (int i = 0; i < old.length(); i++) {
            // Accounts are matched by name only: saving b over [a, b] gives [b, a], whatever
            // device id the old b had.
            if (!name.equals(old.getJSONObject(i).getString("name"))) {
                accounts.put(old.getJSONObject(i));
            }
        }
        // commit writes synchronously, so the list is on disk when this returns.
        prefs().edit().putString(KEY, accounts.toString()).commit();
    }

    public static List<Map<String, String>> getAccounts(String deviceId) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        JSONArray accounts = load();
        for (int i = 0; i < accounts.length(); i++) {
            try {
                if (accounts.getJSONObject(i).getString("device_id").equals(deviceId)) {
                    // An entry that fails to decode is logged and skipped, so one bad entry does
                    // not hide the others.
                    list.add(toMap(accounts.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static void removeAccount(String name, String deviceId) {
        JSONArray accounts = load();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject entry = accounts.optJSONObject(i);
            // Only an entry that matches both the name and the device id is dropped; the rest keep
            // their order.
            if (!(name.equals(entry.optString("name")) && deviceId.equals(entry.optString("device_id")))) {
                kept.put(entry);
            }
        }
        prefs().edit().putString(KEY, kept.toString()).commit();
    }
}
