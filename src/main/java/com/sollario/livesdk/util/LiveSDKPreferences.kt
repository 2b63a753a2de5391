/*
 * Holds one private SharedPreferences file in a process-wide singleton with typed getters and
 * setters. init must run before any other call, because every method reads the lateinit field and
 * throws UninitializedPropertyAccessException until it is set. Writes use apply, so they show in
 * memory at once and reach disk asynchronously.
 */
package com.sollario.livesdk.util

import android.content.Context
import android.content.SharedPreferences

object LiveSDKPreferences {
    private const val ENTITLEMENT_PREFS = "entitlement_prefs"

    private lateinit var sharedPreferences: SharedPreferences

    /**
     * A repeat call rebinds to the same named preferences file.
     */
    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences(ENTITLEMENT_PREFS, Context.MODE_PRIVATE)
    }

    fun getInstance(): SharedPreferences {
        return sharedPreferences
    }

    /**
     * The result is nullable only because SharedPreferences.getString is; a missing key yields the
     * non-null default.
     */
    fun getString(key: String, defaultValue: String): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return sharedPreferences.getFloat(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    fun putFloat(key: String, value: Float) {
        sharedPreferences.edit().putFloat(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Removes the key whatever type of value it holds, not only strings.
     */
    fun removeString(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }
}
