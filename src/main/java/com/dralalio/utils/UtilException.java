/*
 * Formats a non-null ParseException's message and code into a local string; null input is ignored.
 */
package com.dralalio.utils;

import com.parse.ParseException;

@SuppressWarnings("ALL")
public class UtilException {

	public static void handleParseException(ParseException e) {
		if(e != null) {
			String message = "error:" + e.getMessage() + ",code:" + e.getCode();
		}
	}
}
