/*
 * Turns a UTF-8 decoded reply into a result; any exception it throws becomes a parse error.
 */
package com.veldezo.shoumeng.sdk.net;

public interface ResponseParser {
    Object parse(String response) throws Exception;
}
