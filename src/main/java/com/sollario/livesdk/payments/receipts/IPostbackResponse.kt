/*
 * Parsed postback result: registration flag, customer id and a replaceable JSON cookie.
 */
package com.sollario.livesdk.payments.receipts

import org.json.JSONObject

interface IPostbackResponse {
    val isRegistered: Boolean
    val customerId: String?

    var cookie: JSONObject?
}
