// Stands in for the outside library tencent.com.cftutils (not available): DES decryption matching DesEncUtil.
package tencent.com.cftutils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public class DesDecUtil {
	private String decRes;

	/** Decrypts hex from DesEncUtil.encryptDesWithStringKey; null if it does not decrypt (a wrong key is found out only by the text). */
	public String decDesWithStringKey(String key, String cipher) {
		try {
			return new String(DesEncUtil.des(Cipher.DECRYPT_MODE, key, DesEncUtil.unhex(cipher)),
					StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Decrypts with the library's built-in key number keyIndex; the result is read with getDecRes. */
	public void decryptDes(int keyIndex, String cipher) {
		decRes = decDesWithStringKey(DesEncUtil.LIB_KEY + keyIndex, cipher);
	}

	public String getDecRes() {
		return decRes;
	}
}
