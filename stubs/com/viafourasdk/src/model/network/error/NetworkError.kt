// Stand-in for the commenting SDK's NetworkError (com.viafourasdk.src), which the registry does not serve.
package com.viafourasdk.src.model.network.error

data class NetworkError(val message: String?)
