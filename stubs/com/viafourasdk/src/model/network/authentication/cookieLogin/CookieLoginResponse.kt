// Stand-in for the commenting SDK's cookie login response (com.viafourasdk.src), which the registry
// does not serve.
package com.viafourasdk.src.model.network.authentication.cookieLogin

data class CookieLoginResponse(val userUUID: String)
