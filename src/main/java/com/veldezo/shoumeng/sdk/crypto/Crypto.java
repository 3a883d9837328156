/*
 * Two-way text cipher keyed by a string, where either direction may throw.
 */
package com.veldezo.shoumeng.sdk.crypto;

public interface Crypto {
    String encrypt(String key, String plain) throws Exception;

    String decrypt(String key, String cipher) throws Exception;
}
