/*
 * Reads a file from the app's assets as UTF-8 text, returning an empty string instead of throwing
 * when opening or reading fails with an IOException.
 */
package com.sollario.livesdk.util

import android.content.Context
import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class JsonFileHelperImpl(private val context: Context): JsonFileHelper {

    override fun readJsonFromFile(filename: String): String {
        return try {
            val inputStream = context.assets.open(filename)
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            // use closes the reader, and the asset stream under it, even if readText throws.
            reader.use { it.readText() }
        } catch (e: IOException) {
            Log.e("AppCodViewModel", "Failed to load AppConfig.json from assets")
            ""
        }
    }
}
