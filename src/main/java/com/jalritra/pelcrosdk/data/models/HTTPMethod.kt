/*
 * The two HTTP verbs a request can use, each with its exact method string.
 */
package com.jalritra.pelcrosdk.data.models

enum class HTTPMethod(val value: String) {
    GET("GET"),
    POST("POST")
}
