/*
 * A request goes from the callback's buildRequest, through fetch on a new thread, to a single post
 * on the main thread. That post always dismisses the progress first and then passes on either the
 * reply text or an error code, never both. fetch turns the request into one URL, reads a 200 reply
 * whole as UTF-8, and treats any other status as an error.
 */
package com.gardatec.android.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Sends a screen's requests off the main thread and hands the reply, or an error code 2..6, back
 * on the main thread. When the system property api.server is set, it takes the place of the
 * scheme and host of every URL.
 */
public class NetRequestSender {
	private final Context context;
	private final NetCallback callback;
	/**
	 * Bound to the main looper, so the callback methods run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public NetRequestSender(Context context, NetCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/** The screens set their calling pid here; requests do not carry it. */
	public void setCallingPid(String callingPid) {
	}

	public void sendRequest(final int cmd) {
		final HttpRequest request = callback.buildRequest(cmd);
		// A null request means the screen has nothing to send; the progress is left as it is.
		if (request == null) {
			return;
		}
		// A request that failed to build is reported at once, and no thread is started.
		if (request.errorMsg != null) {
			callback.dismissProgress();
			Toast.makeText(context, request.errorMsg, Toast.LENGTH_LONG).show();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				String reply = null;
				int error = 0;
				try {
					reply = fetch(request);
				} catch (UnknownHostException | ConnectException e) {
					error = 2;
				} catch (SocketTimeoutException e) {
					error = 3;
				} catch (ProtocolException e) {
					// fetch throws ProtocolException for any status other than 200, so that case
					// becomes 4. Every other IOException, a malformed URL included, ends as 6.
					error = 4;
				} catch (SSLException e) {
					error = 5;
				} catch (IOException e) {
					error = 6;
				}
				// Copied into finals for the inner Runnable: body is used only when code is 0.
				final String body = reply;
				final int code = error;
				handler.post(new Runnable() {
					public void run() {
						callback.dismissProgress();
						if (code != 0) {
							callback.showErrorToast(code);
						} else {
							callback.handleResponse(cmd, body);
						}
					}
				});
			}
		}).start();
	}

	/** The URL with scheme and host taken from the system property api.server when it is set. */
	public static String serverUrl(String url) {
		String server = System.getProperty("api.server");
		try {
			return server == null || server.isEmpty() ? url : server + new URL(url).getFile();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	static String fetch(HttpRequest request) throws IOException {
		String body = request.body == null ? "" : request.body;
		// Method 0 appends the body raw, and any other method URL-encodes it, so body "a=1&b=2" is
		// appended as "a%3D1%26b%3D2". A null body counts as empty.
		String url = request.method == 0 ? request.url + body : request.url + URLEncoder.encode(body, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		// 15 s to connect and 30 s per read; going past either throws SocketTimeoutException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			// Asking for the status opens the connection, so connect failures are thrown from
			// here. Any status other than 200, even another 2xx, becomes ProtocolException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ProtocolException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			// disconnect runs on success and on failure alike.
			conn.disconnect();
		}
	}
}
