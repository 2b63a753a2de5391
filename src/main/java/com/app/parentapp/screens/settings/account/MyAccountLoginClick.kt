/*
 * Login button handler. When the device is connected, it builds a map from the current e-mail and
 * password texts, adds device details if the app config asks for them, and passes the map to the
 * view model's login. When offline, it shows a translated error in a snackbar, launched in the
 * given coroutine scope. It reads the field states at tap time, so it sends whatever text they
 * hold then.
 */
package com.app.parentapp.screens.settings.account

import android.content.Context

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.app.parentapp.R
import com.app.parentapp.util.DeviceUtils
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.utilities.NetworkUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class MyAccountLoginClick(
    private val context: Context,
    private val emailInput: MutableState<TextFieldValue>,
    private val passwordInput: MutableState<TextFieldValue>,
    private val appConfig: AppConfig?,
    private val viewModel: SettingsScreenViewModel,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        if (NetworkUtils.isConnected(context)) {
            // The map is typed Any so that a JSONObject can sit under "device" next to the two
            // strings.
            val values = mutableMapOf<String, Any>(
                "username" to emailInput.value.text,
                "password" to passwordInput.value.text
            )
            // Device info is sent only when the app config asks for device-based auth
            var useDevice = false
            appConfig?.subscriptions?.login?.let {
                // Comparing with true turns a null flag into false, so a missing setting means no
                // device info is sent.
                useDevice = it.useDeviceForAuth == true
            }
            if (useDevice) {
                // Gson turns the device info into JSON text, which is then parsed into a
                // JSONObject, so the map holds a nested JSON object.
                values["device"] = JSONObject(Gson().toJson(DeviceUtils.createDeviceInfo(context)))
            }
            viewModel.login(HashMap(values))
        } else {
            // showSnackbar suspends until the snackbar is dismissed, so it runs in a launched
            // coroutine and does not block the click.
            coroutineScope.launch {
                snackbarHostState.showSnackbar(TranslateString.getTranslation(context.getString(R.string.ps_offline_error_message)))
            }
        }
    }
}
