/*
 * Keeps a single auth token in a private SharedPreferences file. Both the key and the token go
 * through encrypt, a Base64 encoding, before storage, and getAuthToken decodes the value on the
 * way out. A missing token reads back as an empty string.
 */
package com.jalritra.pelcrosdk.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.jalritra.pelcrosdk.data.abstraction.RequestDataStorage

private const val AUTH_TOKEN = "auth_token"
private const val EMPTY_VALUE = ""
private const val JALRITRA_PREFERENCES = "jalritra_preferences"

class JalritraDataStorage(context: Context) : RequestDataStorage {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(JALRITRA_PREFERENCES, Context.MODE_PRIVATE)

    override fun getAuthToken(): String {
        // The key is looked up in its encoded form, so it must be built exactly as in
        // saveAuthToken and clearAuthToken.
        val encryptedValue = sharedPreferences.getString(AUTH_TOKEN.encrypt(), EMPTY_VALUE) ?: EMPTY_VALUE
        // The empty default is returned as is, without decoding.
        return if (encryptedValue == EMPTY_VALUE) {
            encryptedValue
        } else {
            encryptedValue.decrypt()
        }
    }

    override fun saveAuthToken(authToken: String) {
        val editor = sharedPreferences.edit()
        editor.putString(AUTH_TOKEN.encrypt(), authToken.encrypt())
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getAuthToken sees the new token.
        editor.apply()
    }

    override fun clearAuthToken() {
        sharedPreferences.edit().remove(AUTH_TOKEN.encrypt()).apply()
    }

    /**
     * Base64.DEFAULT ends the output with a newline, which is therefore part of the stored key and
     * value; decoding ignores it.
     */
    private fun String.encrypt() = Base64.encodeToString(this.toByteArray(), Base64.DEFAULT)

    /**
     * toByteArray and String(ByteArray) both use UTF-8 in Kotlin, so decoding returns the original
     * text.
     */
    private fun String.decrypt() = String(Base64.decode(this, Base64.DEFAULT))
}
