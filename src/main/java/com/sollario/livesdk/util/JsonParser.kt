/*
 * Converts JSON text to and from objects of a given reflective Type.
 */
package com.sollario.livesdk.util

import java.lang.reflect.Type

interface JsonParser {
    fun <T> fromJson(json: String, type: Type): T
    fun <T> toJson(obj: T, type: Type): String
}
