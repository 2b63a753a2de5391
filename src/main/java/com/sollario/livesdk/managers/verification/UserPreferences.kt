package com.sollario.livesdk.managers.verification

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in user's stored values (details, cached verification replies, check times). Reads
 * give the default until init has been called.
 */
object UserPreferences {
    private const val PREFS_NAME = "user_preferences"
    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getString(key: String, defaultValue: String?): String? = preferences?.getString(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String?) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun getLong(key: String, defaultValue: Long): Long = preferences?.getLong(key, defaultValue) ?: defaultValue

    fun putLong(key: String, value: Long) {
        preferences?.edit()?.putLong(key, value)?.apply()
    }

    fun removeKey(key: String) {
        preferences?.edit()?.remove(key)?.apply()
    }
}
