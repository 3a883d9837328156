/*
 * NetRequestSender calls buildRequest on the sending thread, then, on the main thread,
 * dismissProgress followed by either showErrorToast or handleResponse.
 */
package com.gardatec.android.dialog;

/**
 * What a screen gives NetRequestSender: the request for a command, and where its reply goes.
 */
public interface NetCallback {
	HttpRequest buildRequest(int cmd);

	void handleResponse(int cmd, String body);

	void dismissProgress();

	/** code 2: no connection, 3: timeout, 4: HTTP error status, 5: secure connection failed, 6: other I/O error. */
	void showErrorToast(int code);
}
