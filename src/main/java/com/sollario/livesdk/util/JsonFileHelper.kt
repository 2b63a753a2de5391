/*
 * Declares one call that reads a named file's JSON text into a string.
 */
package com.sollario.livesdk.util

interface JsonFileHelper {
    fun readJsonFromFile(filename: String): String
}
