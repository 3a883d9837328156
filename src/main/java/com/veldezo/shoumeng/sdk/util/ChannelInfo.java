/*
 * Holds the ids set by the caller and the device fields filled by ChannelInfoFactory, and renders
 * them with a refer value as one JSON object string.
 */
package com.veldezo.shoumeng.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Device and channel data sent when the SDK asks for a device id. */
public class ChannelInfo {
    private int gameId;
    private int packetId;
    private String channelId;
    private String channelParam1;
    private String channelParam2;
    private String channelParam3;
    private String channelParam4;
    /**
     * Package-private so ChannelInfoFactory, in the same package, can fill these device fields
     * directly.
     */
    String imei;
    String androidId;
    String model;
    String osVersion;
    String mac;
    String packageName;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelParam1(String channelParam1) {
        this.channelParam1 = channelParam1;
    }

    public void setChannelParam2(String channelParam2) {
        this.channelParam2 = channelParam2;
    }

    public void setChannelParam3(String channelParam3) {
        this.channelParam3 = channelParam3;
    }

    public void setChannelParam4(String channelParam4) {
        this.channelParam4 = channelParam4;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Android's JSONObject.put drops a key whose value is null, so unset string fields are left
     * out rather than sent as null; unset ids go out as 0.
     */
    public String toJsonString(String refer) {
        JSONObject json = new JSONObject();
        try {
            json.put("game_id", gameId);
            json.put("packet_id", packetId);
            json.put("channel_id", channelId);
            json.put("channel_param1", channelParam1);
            json.put("channel_param2", channelParam2);
            json.put("channel_param3", channelParam3);
            json.put("channel_param4", channelParam4);
            json.put("imei", imei);
            json.put("android_id", androidId);
            json.put("model", model);
            json.put("os_version", osVersion);
            json.put("mac", mac);
            json.put("package_name", packageName);
            // refer is passed per call rather than stored, so one object can be serialised for
            // several refer values.
            json.put("refer", refer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
