/*
 * Both methods return 32 lower-case hex characters for the 16-byte MD5, or null when MD5 or UTF-8
 * is unavailable or when the file cannot be read.
 */
package com.gardatec.android.dialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex, of a text (passwords, data to sign) or of a file. */
public class FileUtil {
	/**
	 * The text is hashed as its UTF-8 bytes. A null text throws instead of returning null, since
	 * only the checked exceptions are caught.
	 */
	public static String encode(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException | IOException e) {
			return null;
		}
	}

	public static String getMd5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			// Reads in 8 KB chunks until read returns -1; try-with-resources closes the stream
			// even on error.
			for (int n; (n = in.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
			return hex(md.digest());
		} catch (NoSuchAlgorithmException | IOException e) {
			return null;
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x on a byte prints its unsigned value padded to two digits: -1 gives "ff" and 10
			// gives "0a".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
