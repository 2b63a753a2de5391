/*
 * After a successful login, clears the paywall and paper-code flags, rechecks sign-in, then
 * broadcasts LOGIN_UPDATED with the article id and a helper-screen flag on the action event bus.
 */
package com.app.parentapp.viewmodels

import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent

class LoginSuccessAction(private val viewModel: PaymentsViewModel) {
    suspend operator fun invoke() {
        viewModel._shownPaywall.value = false
        viewModel._shownPaperCode.value = false

        viewModel.checkForSignin()

        val helperParams = HashMap<String, Any?>()
        helperParams["articleId"] = viewModel.uniqueId
        helperParams["HELPER_SCREEN"] = true

        // LoginUpdatedCollector reacts to this same event name by calling checkForSignin.
        ActionEventBus.sendActionEvent(ActionEvent("LOGIN_UPDATED", helperParams as Map<String, Any>))
    }
}
