/*
 * Process-wide static state. register overwrites the single callingPid, so only the last screen's
 * pid is kept, and anything posted to handler runs on the main thread.
 */
package com.gardatec.android;

import android.os.Handler;
import android.os.Looper;

/** The calling pid of the screen that came up last, and the main-thread handler screens post to. */
public class PidRegistry {
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static String callingPid;

	public static void register(String pid) {
		callingPid = pid;
	}
}
