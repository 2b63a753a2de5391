/*
 * Connects a login system's own activity to the Activity Result API. createIntent asks the
 * request's ILoginSystem for its intent, and parseResult turns the result code and extras into
 * Success, Failure or Cancelled. The companion keys name the extras a launched activity uses for
 * its parameter map and error message.
 */
package com.app.parentapp.logins

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.sollario.reader_sdk.component.`object`.content.ContentException
import java.util.HashMap

class LoginActivityContract : ActivityResultContract<LoginActivityRequest, LoginActivityResult?>() {

    companion object {
        const val EXTRA_RESULT_DATA = "result_data"
        const val EXTRA_PARAMS = "params"
        const val EXTRA_ERROR_MESSAGE = "error_message"
    }

    /**
     * Throws IllegalArgumentException when the login system returns a null intent, so launching
     * that system fails immediately.
     */
    override fun createIntent(context: Context, input: LoginActivityRequest): Intent {
        return input.loginSystem.createIntent(input.params)
            ?: throw IllegalArgumentException("Unsupported login system: ${input.loginSystem::class.java.simpleName}")
    }

    override fun parseResult(resultCode: Int, intent: Intent?): LoginActivityResult? {
        // A missing result intent gives null even for RESULT_OK, so the caller gets no outcome.
        if (intent == null) {
            return null
        }

        // A missing extra, or one that is not a HashMap, gives null params instead of an error.
        val params = (intent.getSerializableExtra(EXTRA_PARAMS) as? HashMap<String?, Any?>)

        // Any other code is a Failure only when an error message is present; for example,
        // RESULT_CANCELED without one becomes Cancelled.
        return if (resultCode == Activity.RESULT_OK) {
            LoginActivityResult.Success(params)
        } else {
            val errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE)
            if (errorMessage != null) {
                LoginActivityResult.Failure(
                    ContentException(
                        ContentException.Reason.FAILED_ACCESS_CHECK,
                        errorMessage
                    ),
                    params
                )
            } else {
                LoginActivityResult.Cancelled(params)
            }
        }
    }
}
