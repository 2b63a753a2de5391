/*
 * Runs a Piano sign-in or registration screen and hands the outcome back to whoever started this
 * activity. onCreate reads a "params" map from the launching intent, registers the Piano result
 * launcher and, on a fresh start only, launches sign-in through startPianoLogin. The result
 * callback forwards success and failure results to the app's Piano login system, looked up through
 * the SDK manager. It then ends the activity through finishWithResult, which always echoes the
 * same params map back to the caller.
 */
package com.app.parentapp.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import com.app.parentapp.logins.system.PianoLoginSystem
import com.sollario.timessdk.SdkManagerInstance
import io.piano.android.id.PianoId
import io.piano.android.id.PianoIdAuthResultContract
import io.piano.android.id.PianoIdClient
import io.piano.android.id.models.PianoIdAuthFailureResult
import io.piano.android.id.models.PianoIdAuthSuccessResult
import brinelor.LiveAppSecurityManager

class PianoLoginActivity : ComponentActivity() {

    companion object {
        private const val TAG = "PianoLoginActivity"
    }

    /**
     * Assigned in onCreate before any launch; a launcher must be registered before the activity is
     * started, so it cannot be created lazily at launch time.
     */
    private lateinit var authResult: ActivityResultLauncher<PianoIdClient.SignInContext>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unchecked cast of the serialized extra. If the extra is missing or not a HashMap,
        // onCreate returns before the launcher is registered or sign-in starts.
        val params = intent.getSerializableExtra("params") as? HashMap<String, Any> ?: return

        // Extract widget type if provided (for register flow)
        val widgetType = params["widget_type"] as? String

        // Register activity result launcher for Piano SDK
        authResult = registerForActivityResult(PianoIdAuthResultContract()) { result ->
            val pianoLoginSystem = getPianoLoginSystem()

            // Each branch ends in finishWithResult, so every result closes this activity exactly
            // once.
            when (result) {
                // A null result is how the contract reports that the user backed out of the Piano
                // screen.
                null -> {
                    // RESULT CANCELED
                    finishWithResult(RESULT_CANCELED, params, "Piano login cancelled")
                }
                is PianoIdAuthSuccessResult -> {
                    // Pass result to login system
                    pianoLoginSystem?.setActivityResultData(result)

                    // A success result alone is not enough: only a non-null token yields
                    // RESULT_OK, while the result has still been passed to the login system above.
                    val token = result.token
                    if (token != null) {
                        finishWithResult(RESULT_OK, params)
                    } else {
                        finishWithResult(RESULT_CANCELED, params, "No Piano token available")
                    }
                }
                is PianoIdAuthFailureResult -> {
                    // Pass failure result to login system
                    pianoLoginSystem?.setActivityResultData(result)
                    // RESULT CANCELED
                    finishWithResult(RESULT_CANCELED, params, "Piano authentication failed")
                }
            }
        }

        // Launch Piano login/register
        if (savedInstanceState == null) startPianoLogin(widgetType)
    }

    private fun startPianoLogin(widgetType: String?) {
        // Any non-empty widget_type selects the register widget, whatever its value. For example,
        // "x" gives "register", while null or "" gives "login".
        val loginType = if (!widgetType.isNullOrEmpty()) "register" else "login"

        PianoId.getInstance().signIn()
            .widget(loginType)
            .let { context ->
                authResult.launch(context)
            }
    }

    /**
     * Walks SDK manager, reader manager, security manager, login manager, then the "piano" login
     * system. A null at any step, or a type that doesn't match a cast, yields null. In that case
     * the callback skips forwarding but still finishes.
     */
    private fun getPianoLoginSystem(): PianoLoginSystem? {
        val sdkManager = SdkManagerInstance.getInstance()
        val securityManager = sdkManager?.readerManager?.getSecurityManager()
        val liveAppSecurityManager = securityManager as? LiveAppSecurityManager
        val loginManager = liveAppSecurityManager?.loginManager
        return loginManager?.getSelectedLoginSystem("piano") as? PianoLoginSystem
    }

    /**
     * error_message is added only for failures. setResult must run before finish so the caller
     * receives the code and extras.
     */
    private fun finishWithResult(resultCode: Int, params: HashMap<String, Any>, errorMessage: String? = null) {
        val resultIntent = Intent()

        if (errorMessage != null) {
            resultIntent.putExtra("error_message", errorMessage)
        }

        // Return the params hashmap as the result
        resultIntent.putExtra("params", params)

        setResult(resultCode, resultIntent)
        finish()
    }

}
