/*
 * Handles edits to the e-mail field: it clears the view model's login-error flag when it is set,
 * then stores the new value in the shared field state.
 */
package com.app.parentapp.screens.settings.account

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.app.parentapp.viewmodels.SettingsScreenViewModel

class MyAccountEmailChanged(private val viewModel: SettingsScreenViewModel,
                            private val emailInput: MutableState<TextFieldValue>) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        // Typing again hides a previously shown login error
        if (viewModel.displayLoginError.value == true) {
            viewModel.displayLoginError.value = false
        }
        // The whole TextFieldValue is kept, so the cursor and selection are kept too.
        emailInput.value = it
    }
}
