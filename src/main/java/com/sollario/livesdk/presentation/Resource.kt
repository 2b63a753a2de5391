/*
 * Tags a result as Success, Error or Loading; only Error fills message and errorType.
 */
package com.sollario.livesdk.presentation

sealed class Resource<T>(val data: T? = null, val message: String? = null, val errorType: ResourceError? = null) {
    class Success<T>(data: T) : Resource<T>(data)
    /**
     * Error may still carry data alongside its message.
     */
    class Error<T>(message: String? = "", data: T? = null, errorType: ResourceError? = null) : Resource<T>(data, message, errorType)
    class Loading<T>(data: T? = null) : Resource<T>(data)
}
