/*
 * Receives the result of SDK initialisation, either success or a failure code and message.
 */
package com.veldezo.shoumeng.sdk.game;

public interface InitListener {
    void onInitSuccess();

    void onInitFailed(int code, String message);
}
