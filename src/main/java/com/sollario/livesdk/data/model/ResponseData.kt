/*
 * Pairs an optional ConfigData payload with a nullable error flag.
 */
package com.sollario.livesdk.data.model

data class ResponseData(
    val data: ConfigData?,
    val error: Boolean?
)
