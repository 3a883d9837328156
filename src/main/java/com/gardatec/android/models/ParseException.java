/*
 * Wraps whatever ModelParser caught as its cause.
 */
package com.gardatec.android.models;

/** Thrown when a server reply is not readable XML. */
public class ParseException extends Exception {
	public ParseException(Throwable cause) {
		super(cause);
	}
}
