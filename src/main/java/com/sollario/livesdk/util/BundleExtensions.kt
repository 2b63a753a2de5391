package com.sollario.livesdk.util

import android.os.Bundle

/**
 * Reads a string extra whose key may arrive in any letter case (push payloads differ in case).
 */
fun Bundle.getAnyCaseString(key: String, defaultValue: String? = null): String? {
    getString(key)?.let { return it }
    val match = keySet().firstOrNull { it.equals(key, ignoreCase = true) } ?: return defaultValue
    return get(match)?.toString() ?: defaultValue
}
