// Stands in for the outside library tencent.com.cftutils (not available): Base64 of a text.
package tencent.com.cftutils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64EncUtil {
	/** Standard Base64 (with padding) of the UTF-8 bytes. */
	public String base64Encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
