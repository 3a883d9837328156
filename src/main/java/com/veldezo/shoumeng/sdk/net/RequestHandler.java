/*
 * HttpRequest calls start before the worker runs and finish on the main thread.
 */
package com.veldezo.shoumeng.sdk.net;

/** Shows the state of a running request (e.g. a progress dialog). */
public interface RequestHandler {
    void onRequestStart();

    void onRequestFinish();
}
