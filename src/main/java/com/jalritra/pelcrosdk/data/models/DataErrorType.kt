package com.jalritra.pelcrosdk.data.models

/**
 * This class represents the four possible error types used to distinguish errors
 * and provide programmatic handling of them.
 */
enum class DataErrorType {
    /**
     * Lets callers branch on the error kind instead of parsing the message text.
     */
    MALFORMED_URL,
    URL_CONNECTION_ERROR,
    RESPONSE_UNACCEPTABLE,
    MISSING_INFO
}
