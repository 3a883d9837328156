// Stands in for the outside library tencent.com.cftutils (not available): a software certificate store per directory (java.security).
package tencent.com.cftutils;

import android.content.Context;

import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.service.TenpayService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Files in the store directory: "csr.key" (key of the pending request), "key" and "crt".
 * CSR (not PKCS#10): base64url(subject) "." base64url(X.509 public key) "." base64url(SHA256withRSA of the first two parts).
 * Certificate text: certId "." base64url(X.509 public key of the CSR). Signatures: base64url SHA256withRSA of the UTF-8 data.
 */
public class CertUtil {
	private static final String STORE = "/data/data/com.gardatec.android.service/";
	private static CertUtil instance;
	private File dir;

	public static synchronized CertUtil getInstance() {
		if (instance == null) {
			instance = new CertUtil();
		}
		return instance;
	}

	public void init(Context context, String pid) {
		resetCertPath(context, pid);
		dir.mkdirs();
	}

	/**
	 * The caller's store where the plug-in looks for it (CertManagerActivity): its data dir, the
	 * login's cftuid and client_id, then "0" for a software store (no getMac()).
	 */
	public void resetCertPath(Context context, String pid) {
		PaySession session = TenpayService.sessions.get(pid);
		Cl_Login login = session == null ? null : session.getLogin();
		dir = new File(STORE + (login == null ? pid : login.cftuid + "/" + login.client_id) + "/0");
	}

	public void set_dir_path(String path) {
		dir = new File(path);
	}

	/** The id of the hardware security device; this software store has none. */
	public String getMac() {
		return null;
	}

	/** The imported certificate's id, null if there is none. */
	public String getCertId() {
		String crt = read("crt");
		return crt == null ? null : crt.substring(0, crt.indexOf('.'));
	}

	/** Makes a new key pair for the request (kept until its certificate is imported) and returns the CSR. */
	public String getCertApplyCSR(String cftuid, String trueName, String uin, String clientIp) {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			KeyPair kp = gen.generateKeyPair();
			String pub = b64(kp.getPublic().getEncoded());
			write("csr.key", b64(kp.getPrivate().getEncoded()) + "." + pub);
			String subject = "CN=" + cftuid + ",O=" + trueName + ",UID=" + uin + ",IP=" + clientIp;
			String body = b64(subject.getBytes(StandardCharsets.UTF_8)) + "." + pub;
			return body + "." + sign(kp.getPrivate(), body);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores the certificate if it is for the pending request's key; that key becomes the signing key. */
	public void importCert(String crt) {
		String pending = read("csr.key");
		if (pending != null && crt.endsWith("." + pending.substring(pending.indexOf('.') + 1))) {
			write("key", pending);
			write("crt", crt);
			new File(dir, "csr.key").delete();
		}
	}

	/** Signs data with the key of certificate certId; null if that certificate is not in the store. */
	public String genUserSig(String certId, String data) {
		String key = read("key");
		if (certId == null || key == null || !certId.equals(getCertId())) {
			return null;
		}
		try {
			byte[] der = Base64.getUrlDecoder().decode(key.substring(0, key.indexOf('.')));
			return sign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)), data);
		} catch (Exception e) {
			return null;
		}
	}

	private static String sign(PrivateKey key, String data) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key);
		s.update(data.getBytes(StandardCharsets.UTF_8));
		return b64(s.sign());
	}

	private static String b64(byte[] b) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	private String read(String name) {
		try {
			return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	private void write(String name, String text) {
		dir.mkdirs();
		try {
			Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
