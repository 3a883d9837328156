/*
 * Both static fields stay 0 until something assigns them.
 */
package com.gardatec.android.dialog;

/** Screen size in pixels, measured once per process by StartActivity. */
public class ScreenConfig {
	public static int screenWidth;
	public static int screenHeight;
}
