/*
 * Connects the data-capture form to DataCaptureViewModel through one shared hasSubmittedForm flag.
 * SubmitFormAction sets the flag and sends the fields, and SubmitButtonLabel reads the same flag
 * to swap its text for a spinner. ScreenEventCollector is fed a ScreenEvents flow and raises
 * showErrorDialog on a registration error. Nothing in this file resets the flag or closes the
 * dialog.
 */
package com.sollario.livesdk.screens.datacapture

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import com.sollario.livesdk.R
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.DataCaptureViewModel
import kotlinx.coroutines.flow.FlowCollector

/** Opens the error dialog when the registration fails. */
internal class ScreenEventCollector(
    private val showErrorDialog: MutableState<Boolean>
) : FlowCollector<ScreenEvents> {
    override suspend fun emit(value: ScreenEvents) {
        // Every other event type is ignored, and this line only ever sets the dialog flag to true.
        if (value is ScreenEvents.DataCaptureError) showErrorDialog.value = true
    }
}

/** Sends the filled-in form once; the button shows progress until the result arrives. */
internal class SubmitFormAction(
    private val viewModel: DataCaptureViewModel,
    private val fields: SnapshotStateMap<String, Any>,
    private val hasSubmittedForm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A repeated tap while the flag is still true returns here, so registerUser runs at most
        // once per reset of the flag.
        if (hasSubmittedForm.value) return
        // The flag is set before the call, so a tap that arrives during registerUser is already
        // rejected and the label has already turned into a spinner.
        hasSubmittedForm.value = true
        viewModel.registerUser(fields)
    }
}

/** The submit button's label: a spinner while the form is being sent, else "Continue". */
internal fun SubmitButtonLabel(hasSubmittedForm: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    if (hasSubmittedForm.value) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp))
    } else {
        // When the translation lookup gives null, the button shows empty text rather than failing.
        Text(
            text = TranslateString.getTranslation(stringResource(R.string.ps_continue)) ?: "",
            style = MaterialTheme.typography.displayMedium
        )
    }
}
