package com.sollario.container.manager.payments.receipts

import com.sollario.livesdk.payments.receipts.IPostbackResponse
import org.json.JSONObject

data class PostbackResponse(
    val cpn: String?,
    val keyId: String?,
    val key: String?,
    @JvmField val isRegistered: Boolean,
    var secureCookie: JSONObject? = null
) : IPostbackResponse {

    override fun getCustomerId(): String? {
        return cpn
    }

    /**
     * Null until setCookie is called; the parser never sets it.
     */
    override fun getCookie(): JSONObject? {
        return secureCookie
    }

    override fun setCookie(cookie: JSONObject) {
        secureCookie = cookie
    }

    override fun isRegistered(): Boolean {
        return isRegistered
    }

}
