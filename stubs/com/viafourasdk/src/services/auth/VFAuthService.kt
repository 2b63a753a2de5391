// Stand-in for the commenting SDK's auth service (com.viafourasdk.src), which the registry does not
// serve. A login with a non-empty OpenID token or cookie signs in a user whose id is derived from
// it; logout signs out. Nothing leaves the process.
package com.viafourasdk.src.services.auth

import com.viafourasdk.src.model.network.authentication.cookieLogin.CookieLoginResponse
import com.viafourasdk.src.model.network.authentication.openId.OpenIdLoginResponse
import com.viafourasdk.src.model.network.error.NetworkError
import java.util.UUID

class VFAuthService {
    interface OpenIdLoginCallback {
        fun onSuccess(loginResponse: OpenIdLoginResponse?)
        fun onError(err: NetworkError)
    }

    interface CookieLoginCallback {
        fun onSuccess(loginResponse: CookieLoginResponse?)
        fun onError(err: NetworkError?)
    }

    private var userId: String? = null

    fun openIdLogin(token: String, callback: OpenIdLoginCallback) {
        val id = userIdFor(token) ?: return callback.onError(NetworkError("Empty OpenID token"))
        userId = id
        callback.onSuccess(OpenIdLoginResponse(id))
    }

    fun cookieLogin(cookie: String?, cookieName: String, callback: CookieLoginCallback) {
        val id = userIdFor(cookie) ?: return callback.onError(NetworkError("Empty cookie $cookieName"))
        userId = id
        callback.onSuccess(CookieLoginResponse(id))
    }

    fun logout() {
        userId = null
    }

    fun getUserLoginStatus(callback: (loggedIn: Boolean, userId: String?) -> Unit) {
        callback(userId != null, userId)
    }

    private fun userIdFor(credential: String?): String? =
        if (credential.isNullOrEmpty()) null else UUID.nameUUIDFromBytes(credential.toByteArray()).toString()
}
