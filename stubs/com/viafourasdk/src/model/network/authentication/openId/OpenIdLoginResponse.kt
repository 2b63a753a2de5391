// Stand-in for the commenting SDK's OpenID login response (com.viafourasdk.src), which the registry
// does not serve.
package com.viafourasdk.src.model.network.authentication.openId

data class OpenIdLoginResponse(val userUUID: String)
