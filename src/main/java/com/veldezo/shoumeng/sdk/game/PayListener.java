/*
 * Receives notice that the payment screen was closed or cancelled.
 */
package com.veldezo.shoumeng.sdk.game;

public interface PayListener {
    void onPayClosed();

    void onPayCancelled();
}
