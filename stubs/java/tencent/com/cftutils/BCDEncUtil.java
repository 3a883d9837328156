// Stands in for the outside library tencent.com.cftutils (not available): BCD packing of a digit string.
package tencent.com.cftutils;

public class BCDEncUtil {
	/** Packs the digits two to a byte (low 4 bits of each char, an odd tail padded with 0xF); the bytes in upper-case hex. */
	public String BcdEncode(String digits) {
		byte[] b = new byte[(digits.length() + 1) / 2];
		for (int i = 0; i < b.length; i++) {
			int lo = 2 * i + 1 < digits.length() ? digits.charAt(2 * i + 1) & 0xF : 0xF;
			b[i] = (byte) (((digits.charAt(2 * i) & 0xF) << 4) | lo);
		}
		return DesEncUtil.hex(b);
	}
}
