/*
 * Confirm handler that calls the view model's leaveDataCapture first and only then runs the close
 * callback.
 */
package com.sollario.livesdk.screens.datacapture

import com.sollario.livesdk.viewmodels.DataCaptureViewModel

internal class SkipDialogConfirmAction(
    private val viewModel: DataCaptureViewModel,
    private val onClose: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        viewModel.leaveDataCapture()
        onClose()
    }
}
