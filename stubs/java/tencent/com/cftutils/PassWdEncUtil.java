// Stands in for the outside library tencent.com.cftutils (not available): password encryption keyed by a time stamp.
package tencent.com.cftutils;

import mobi.shoumeng.sdk.util.Hash;

/** The password is DES-encrypted (DesEncUtil) under the key LIB_KEY + time stamp; the server reverses it with decryptPasswd. */
public class PassWdEncUtil {
	private String timeStamp;
	private String encryptPasswd;

	/** The server's time stamp; without one, encrypting takes the current Unix time in seconds. */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getEncryptPasswd() {
		return encryptPasswd;
	}

	public void encryptPasswd(String passwd) {
		if (timeStamp == null) {
			timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		}
		encryptPasswd = new DesEncUtil().encryptDesWithStringKey(DesEncUtil.LIB_KEY + timeStamp, passwd);
	}

	/** The variant: encrypts the password's MD5 (lower-case hex) instead of the password. */
	public void encryptPasswd1(String passwd) {
		encryptPasswd(Hash.MD5(passwd));
	}

	/** For the stand-in server: the text encryptPasswd/encryptPasswd1 encrypted under this time stamp, null if it does not decrypt. */
	public static String decryptPasswd(String timeStamp, String encrypted) {
		return new DesDecUtil().decDesWithStringKey(DesEncUtil.LIB_KEY + timeStamp, encrypted);
	}
}
