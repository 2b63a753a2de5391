package com.jalritra.pelcrosdk.data.models

/**
 * This data class represents an API error. The type is defined by a [DataErrorType]. A human-readable message
 * is provided via the [message] property. Finally, the raw error response type is defined as the
 * generic type provided to the model.
 */
data class DataError<T>(
    val type: DataErrorType,
    val message: String,
    val rawErrorData: T
)
