/*
 * Forwards debug messages to Log.d under the caller's tag; the three-argument form drops the
 * message when its flag is false.
 */
package com.belronix.generic;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class ChakLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Logs only when debug is true, so callers can keep their log lines behind a DEBUG flag.
	 */
	public static void d(String tag, boolean debug, String msg) {
		if (debug) {
			d(tag, msg);
		}
	}
}
