/*
 * Renders a padded, rectangular submit button as a lazy-list item. It shares the field map and the
 * hasSubmittedForm flag with its click action and its label.
 */
package com.sollario.livesdk.screens.datacapture

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.viewmodels.DataCaptureViewModel

internal class SubmitButtonItem(
    private val viewModel: DataCaptureViewModel,
    private val fields: SnapshotStateMap<String, Any>,
    private val hasSubmittedForm: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
) {

    @Composable
    fun invoke(scope: LazyItemScope) {
        Button(
            onClick = SubmitFormAction(viewModel, fields, hasSubmittedForm),
            modifier = Modifier.padding(16.dp),
            enabled = !hasError.value,
            shape = RectangleShape,
            content = SubmitButtonLabel(hasSubmittedForm),
        )
    }
}
