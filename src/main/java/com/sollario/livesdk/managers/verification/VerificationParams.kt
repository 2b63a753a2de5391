/*
 * Shared string keys: two preference keys for the check timestamps, and the request body field
 * names used for building and masking verification requests.
 */
package com.sollario.livesdk.managers.verification

open class VerificationParams {
    companion object {
        const val LAST_CHECK_KEY = "last_check"
        const val NEXT_CHECK_KEY = "next_check"

        const val PARAM_PUBLICATIONS = "publications"
        const val PARAM_DEVICE = "device"
        const val PARAM_SOURCE = "source"
        const val PARAM_USERNAME = "username"
        const val PARAM_PASSWORD = "password"
        const val PARAM_TOKEN = "token"
    }
}
