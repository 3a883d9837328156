// Stands in for the outside library tencent.com.cftutils (not available): DES with a text key, javax.crypto.
package tencent.com.cftutils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesEncUtil {
	/** The library's own key, used where no key is given (password encryption, legacy records). */
	static final String LIB_KEY = "cftutils";

	/** DES/ECB/PKCS5 of the UTF-8 text; the key is the first 8 bytes of the text key's MD5; upper-case hex out. */
	public String encryptDesWithStringKey(String key, String plain) {
		return hex(des(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)));
	}

	static byte[] des(int mode, String key, byte[] in) {
		try {
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(mode, new SecretKeySpec(k, 0, 8, "DES"));
			return c.doFinal(in);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xF, 16)))
					.append(Character.toUpperCase(Character.forDigit(x & 0xF, 16)));
		}
		return sb.toString();
	}

	static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
