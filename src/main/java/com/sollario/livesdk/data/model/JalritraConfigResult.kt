/*
 * Holds a single non-null ResponseData value under the property named data.
 */
package com.sollario.livesdk.data.model

data class JalritraConfigResult(
    val data: ResponseData
)
