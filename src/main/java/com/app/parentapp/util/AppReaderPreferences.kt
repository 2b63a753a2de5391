/*
 * Wraps one private SharedPreferences file, named from a shared constant key, in a process-wide
 * singleton for string, long and boolean values. init must run before any getter or setter,
 * because reading the lateinit field earlier throws UninitializedPropertyAccessException.
 */
package com.app.parentapp.util

import android.content.Context
import android.content.SharedPreferences
import com.sollario.livesdk.util.shared.SharedPrefsConstants

object AppReaderPreferences {
    private val READER_PREFS = SharedPrefsConstants.PS_PREFS_KEY.name
    private lateinit var sharedPreferences: SharedPreferences
    var mContext: Context? = null
    fun init(context: Context) {
        mContext = context
        sharedPreferences = context.getSharedPreferences(READER_PREFS, Context.MODE_PRIVATE)
    }

    /**
     * If the key is absent, the given default comes back.
     */
    fun getString(key: String, defaultValue: String): String? {
        return sharedPreferences.getString(key, defaultValue)
    }
    fun getLong(key: String, default: Long): Long {
        return sharedPreferences.getLong(key, default)
    }
    fun getBoolean(key: String, default: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, default)
    }
    /**
     * apply updates memory at once and writes to disk asynchronously, so an immediate read sees
     * the new value but a process kill may lose it.
     */
    fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }




}
