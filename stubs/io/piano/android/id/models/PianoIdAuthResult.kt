// Stand-in for the Piano ID SDK's result models (io.piano.android.id.models), which the registry
// does not serve.
package io.piano.android.id.models

sealed class PianoIdAuthResult

class PianoIdAuthSuccessResult(val token: PianoIdToken?, val isNewUser: Boolean) : PianoIdAuthResult()

class PianoIdAuthFailureResult(val exception: Exception) : PianoIdAuthResult()

data class PianoIdToken(val accessToken: String, val refreshToken: String, val expiresInTimestamp: Long)
