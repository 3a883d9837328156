/*
 * Encrypts and decrypts text with AES, using the 16-byte MD5 digest of the key text as the key.
 * The same key text therefore always gives the same AES-128 key, and output is single-line Base64.
 */
package com.veldezo.shoumeng.sdk.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES with a 128-bit key made from the MD5 of the key text; Base64 text out. */
public class DefaultCrypto implements Crypto {
    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, which is exactly an AES-128 key whatever the length of the
        // key text.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        // A new Cipher is built per call, so no cipher state is shared between calls or threads.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }

    @Override
    public String encrypt(String key, String plain) throws Exception {
        // PKCS5 padding rounds up to whole 16-byte blocks: a 5-byte text gives one block, which
        // becomes 24 Base64 characters.
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String key, String text) throws Exception {
        // Input must be NO_WRAP Base64 from encrypt; a wrong key or damaged text makes doFinal
        // throw instead of returning text.
        byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }
}
