package com.jalritra.pelcrosdk.data.models

/**
 * This data class represents the result of an API request.
 * The API returns both data and error objects. This model represents
 * those generic results respectively.
 */
data class JalritraResult(
    val data: Map<String, Any>?,
    val error: Map<String, Any>?
)
