/*
 * Plain mutable holder. NetRequestSender.fetch joins url and body into one URL, so url must end
 * where the body begins.
 */
package com.gardatec.android.dialog;

/**
 * One request to the server, built by a screen's buildRequest and sent by NetRequestSender.
 */
public class HttpRequest {
	/** 0: body is appended to the URL as it is; 1 and 2: body goes URL-encoded into req_text. */
	public int method;
	public String url;
	public String body;
	/** Set when the request could not be built (e.g. signing failed): it is shown and nothing is sent. */
	public String errorMsg;
}
