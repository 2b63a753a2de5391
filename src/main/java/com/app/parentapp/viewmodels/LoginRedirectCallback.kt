/*
 * Turns a verification redirect into navigation: the response's redirect URL is URL-encoded and
 * sent, on the view model's coroutine scope, as a Navigate event to the web view route.
 */
package com.app.parentapp.viewmodels

import androidx.lifecycle.viewModelScope
import com.app.parentapp.logins.ILoginRedirectManager
import com.sollario.livesdk.managers.verification.VerificationResponse
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.presentation.ScreenEvents
import java.net.URLEncoder
import kotlinx.coroutines.launch

class LoginRedirectCallback(private val viewModel: PaymentsViewModel): ILoginRedirectManager {
    override fun onRedirect(response: VerificationResponse) {
        // Open the redirect URL in the web view screen
        val loginUrl = response?.redirectURL ?: " "

        // Encoding keeps slashes, '?' and '&' in the URL from splitting the route; a missing URL
        // falls back to a single space, which encodes to '+'.
        val encodedUrl = URLEncoder.encode(loginUrl, "UTF-8")

        // emit suspends, so it runs in a coroutine; viewModelScope cancels it if the view model is
        // cleared first.
        viewModel.viewModelScope.launch {
            viewModel._sharedFlow.emit(
                ScreenEvents.Navigate(
                    route = "${Screens.Webview.route}/$encodedUrl"
                )
            )
        }
    }
}
