/*
 * Listens to action events and rechecks the view model's sign-in state only on LOGIN_UPDATED.
 */
package com.app.parentapp.viewmodels

import com.sollario.livesdk.bus.event.ActionEvent
import kotlinx.coroutines.flow.FlowCollector

class LoginUpdatedCollector(private val viewModel: PaymentsViewModel) : FlowCollector<ActionEvent> {
    override suspend fun emit(value: ActionEvent) {
        // Any other event name is ignored.
        if(value.event == "LOGIN_UPDATED") {
            viewModel.checkForSignin()
        }
    }
}
