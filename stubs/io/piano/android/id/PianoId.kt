// Stand-in for the Piano ID sign-in SDK (io.piano.android.id), which the registry does not serve.
// There is no Piano service here: sign-in ends with a failure result, token refresh fails and
// sign-out only forgets the client's state.
package io.piano.android.id

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import io.piano.android.id.models.PianoIdAuthFailureResult
import io.piano.android.id.models.PianoIdAuthResult
import io.piano.android.id.models.PianoIdToken

class PianoId {
    companion object {
        private var client: PianoIdClient? = null

        fun init(endpoint: String, aid: String): PianoIdClient = PianoIdClient(endpoint, aid).also { client = it }

        fun getInstance(): PianoIdClient = client ?: throw IllegalStateException("PianoId.init must be called first")
    }
}

class PianoIdClient(val endpoint: String, val aid: String) {
    class SignInContext(val client: PianoIdClient) {
        var widget: String? = null
            private set

        fun widget(widget: String?) = apply { this.widget = widget }
    }

    fun signIn() = SignInContext(this)

    fun signOut(accessToken: String) {}

    fun refreshToken(refreshToken: String, callback: (Result<PianoIdToken>) -> Unit) =
        callback(Result.failure(PianoIdException("No Piano ID service at $endpoint")))
}

class PianoIdException(message: String) : Exception(message)

/**
 * Answers at once, without starting an activity: there is no sign-in service to show.
 */
class PianoIdAuthResultContract : ActivityResultContract<PianoIdClient.SignInContext, PianoIdAuthResult?>() {
    override fun createIntent(context: Context, input: PianoIdClient.SignInContext): Intent =
        throw UnsupportedOperationException("No Piano ID sign-in screen")

    override fun getSynchronousResult(context: Context, input: PianoIdClient.SignInContext): ActivityResultContract.SynchronousResult<PianoIdAuthResult?> =
        ActivityResultContract.SynchronousResult(PianoIdAuthFailureResult(PianoIdException("No Piano ID service at ${input.client.endpoint}")))

    override fun parseResult(resultCode: Int, intent: Intent?): PianoIdAuthResult? = null
}
