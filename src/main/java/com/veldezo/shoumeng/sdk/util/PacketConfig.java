/*
 * Reads the packet's channel list from manifest metadata and keeps the game and packet ids as
 * strings in the private preferences file shoumeng_packet.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.shoumeng.sdk.util.MetaDataUtil;

/** The game and packet ids saved on the device, and the packet's channel list. */
public class PacketConfig {
    private static final String NAME = "shoumeng_packet";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The channels named in the manifest's SHOUMENG_PACKET_CHANNEL, comma-separated. */
    public static String[] getChannelList(Context context) {
        String channels = MetaDataUtil.getString(context, "SHOUMENG_PACKET_CHANNEL", "");
        // An empty value gives no channels, where split would give one empty entry; blanks are
        // kept, so "a, b" yields "a" and " b".
        return channels.isEmpty() ? new String[0] : channels.split(",");
    }

    public static String getSavedGameId(Context context) {
        // Ids are stored as text; "" means none was saved.
        return prefs(context).getString("game_id", "");
    }

    public static String getSavedPacketId(Context context) {
        return prefs(context).getString("packet_id", "");
    }

    public static void saveGameId(Context context, String gameId) {
        // commit writes synchronously before returning.
        prefs(context).edit().putString("game_id", gameId).commit();
    }

    public static void savePacketId(Context context, String packetId) {
        prefs(context).edit().putString("packet_id", packetId).commit();
    }
}
