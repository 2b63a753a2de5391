/*
 * Classifies a failed Resource as a network fault or any other error.
 */
package com.sollario.livesdk.presentation

enum class ResourceError {
    NETWORK_ERROR,
    UNKNOWN_ERROR
}
