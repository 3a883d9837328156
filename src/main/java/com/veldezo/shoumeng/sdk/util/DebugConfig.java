/*
 * One process-wide mutable flag, false until code assigns it.
 */
package com.veldezo.shoumeng.sdk.util;

public class DebugConfig {
    public static boolean ENABLE = false;
}
