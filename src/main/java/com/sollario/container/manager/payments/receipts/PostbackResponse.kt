/*
 * Holds the fields of a receipt postback reply behind IPostbackResponse; customerId reads cpn, and
 * cookie is backed by the mutable secureCookie.
 */
package com.sollario.container.manager.payments.receipts

import com.sollario.livesdk.payments.receipts.IPostbackResponse
import org.json.JSONObject

data class PostbackResponse(
    val cpn: String?,
    val keyId: String?,
    val key: String?,
    override val isRegistered: Boolean,
    var secureCookie: JSONObject? = null
) : IPostbackResponse {

    override val customerId: String?
        get() = cpn

    /**
     * Null until the cookie is set; the parser never sets it.
     */
    override var cookie: JSONObject?
        get() = secureCookie
        set(cookie) {
            // Setting cookie writes secureCookie, so both names always read the same value.
            secureCookie = cookie
        }

}
