/*
 * Receives a request's outcome on the main thread: either a typed result, or an error code and
 * message.
 */
package com.veldezo.shoumeng.sdk.net;

public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMessage);
}
