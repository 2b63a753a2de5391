package com.app.parentapp.logins.ciphers

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts values of the legacy secure storage: each value is a 16-byte IV followed by AES/CBC
 * ciphertext, under the AES key that the same preferences file holds (Base64) under [KEY_NAME].
 */
interface StorageCipher {
    fun decrypt(input: ByteArray): ByteArray?
}

class StorageCipherFactory(private val preferences: SharedPreferences, private val options: Map<String, Any>) {

    fun getCurrentStorageCipher(context: Context): StorageCipher = AesStorageCipher(preferences)

    private class AesStorageCipher(private val preferences: SharedPreferences) : StorageCipher {
        override fun decrypt(input: ByteArray): ByteArray? {
            val key = preferences.getString(KEY_NAME, null) ?: return null
            if (input.size <= IV_SIZE) return null
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"),
                IvParameterSpec(input, 0, IV_SIZE)
            )
            return cipher.doFinal(input, IV_SIZE, input.size - IV_SIZE)
        }
    }

    companion object {
        const val KEY_NAME = "storage_aes_key"
        private const val IV_SIZE = 16
    }
}
