/*
 * A mutable holder for one nullable response string, which starts as null.
 */
package com.sollario.livesdk.network.volley

class AGTrustDataCaptureResponse {
    var response: String? = null

}
