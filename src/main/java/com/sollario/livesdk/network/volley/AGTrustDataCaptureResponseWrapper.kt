/*
 * A mutable holder for a nullable list of AGTrustDataCaptureResponse entries, which starts as
 * null.
 */
package com.sollario.livesdk.network.volley

class AGTrustDataCaptureResponseWrapper {
    var responses: List<AGTrustDataCaptureResponse>? = null
}
