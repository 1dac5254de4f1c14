/*
 * Wraps one SharedPreferences file, opened under Settings.PACKAGE, with typed getters that return
 * the given default for a missing key and setters that each write a single value.
 */
package com.belronix.rainbow.compare;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own SharedPreferences file, named after its package.
 */
public class Preferences {

	private static SharedPreferences get(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(Settings.PACKAGE, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return get(context).getString(key, defaultValue);
	}

	/**
	 * Each put opens its own editor and commits synchronously, so the value is written when the
	 * call returns; several puts mean several separate writes.
	 */
	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return get(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return get(context).getBoolean(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
