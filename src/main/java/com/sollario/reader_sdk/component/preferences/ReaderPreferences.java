/*
 * Gives static access to two private SharedPreferences files, one for user settings and one for
 * the SDK's internal state, through a stored context. init or setContext must run before any read
 * or write. getPrefs uses the stored context directly and fails with a NullPointerException while
 * it is unset.
 */
package com.sollario.reader_sdk.component.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's shared preferences: the user's settings and the SDK's internal state.
 */
public class ReaderPreferences {

	public static final String USER_PREFS = "user_preferences";
	public static final String INTERNAL_PREFS = "internal_preferences";

	private static Context sContext;

	public static void init(Context context) {
		setContext(context);
	}

	public static void setContext(Context context) {
		if (context != null) {
			// Keeps the application context when there is one, so the static field does not hold
			// the component passed in. A null context is ignored and the previous one is kept.
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static SharedPreferences getPrefs(String name) {
		return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getUserPrefs() {
		return getPrefs(USER_PREFS);
	}

	public static SharedPreferences getInternalPrefs() {
		return getPrefs(INTERNAL_PREFS);
	}

	/**
	 * Stores a String, Boolean, Integer, Long or Float under the key; other values as text.
	 */
	public static void addPref(String prefsName, String key, Object value) {
		SharedPreferences.Editor editor = getPrefs(prefsName).edit();
		// A null value deletes the key. A String, or any type not tested here, is stored through
		// toString, so a Double 1.5 becomes the text "1.5".
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		// apply updates the in-memory values at once and writes to disk in the background.
		editor.apply();
	}

	public static void addUserPref(String key, Object value) {
		addPref(USER_PREFS, key, value);
	}

	public static void addInternalPref(String key, Object value) {
		addPref(INTERNAL_PREFS, key, value);
	}

	/**
	 * These shortcuts read and write the user file only.
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		return getUserPrefs().getBoolean(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		getUserPrefs().edit().putBoolean(key, value).apply();
	}

	public static String getString(String key, String defaultValue) {
		return getUserPrefs().getString(key, defaultValue);
	}

	public static void putString(String key, String value) {
		getUserPrefs().edit().putString(key, value).apply();
	}
}
