/*
 * An immutable result made of a status code and two nullable message strings.
 */
package com.sollario.livesdk.network.volley

public data class DataCaptureResponse(
        val statusCode: Int,
        val errorMessage: String?,
        val userErrorMessage: String?
)
