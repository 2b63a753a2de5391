/*
 * Two fixed states: a network connection is available, or it is not.
 */
package com.sollario.livesdk.util

sealed class ConnectionState {
    object Available : ConnectionState()
    object Unavailable : ConnectionState()
}
