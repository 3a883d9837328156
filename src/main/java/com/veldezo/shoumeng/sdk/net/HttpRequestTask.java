/*
 * A subclass that adds nothing: it has the same constructor, execution, parsing and callbacks as
 * HttpRequest.
 */
package com.veldezo.shoumeng.sdk.net;

import android.content.Context;

/** The same request under the name the statistics and download code use. */
public class HttpRequestTask<T> extends HttpRequest<T> {
    public HttpRequestTask(Context context, RequestHandler handler, ResponseParser parser, ResponseCallback<T> callback) {
        super(context, handler, parser, callback);
    }
}
