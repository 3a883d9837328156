package com.gardatec.android.models;

/** Thrown when a server reply is not readable XML. */
public class ParseException2 extends Exception {
	public ParseException2(Throwable cause) {
		super(cause);
	}
}
