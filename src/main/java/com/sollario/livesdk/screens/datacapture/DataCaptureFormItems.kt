package com.sollario.livesdk.screens.datacapture

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.appconfig.DataCaptureForm
import com.sollario.livesdk.ui.shared.DataCaptureTextInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Space above the form's fields. */
@Composable
internal fun DataCaptureForm?.formHeader() {
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * The form's field at index: its text and error go into the shared maps, and the form has an error
 * while any field is in error or a required field is empty. Next moves to the following field.
 */
@Composable
internal fun State<DataCaptureForm?>.formItem(
    index: Int,
    focusManager: FocusManager,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    fieldList: SnapshotStateMap<String, Any>,
    errorList: SnapshotStateMap<String, Boolean>,
    hasError: MutableState<Boolean>
) {
    val items = value?.items ?: return
    val item = items.getOrNull(index) ?: return
    DataCaptureTextInput(
        dataCaptureFormItem = item,
        nextPressed = {
            focusManager.moveFocus(FocusDirection.Down)
            coroutineScope.launch { listState.animateScrollToItem(index + 2) }
        },
        textUpdated = { key, text, isError ->
            fieldList[key] = text
            errorList[key] = isError
            hasError.value = errorList.values.any { it } || items.any { field ->
                field.isRequired == true && (fieldList[field.returnValue] as? String).isNullOrEmpty()
            }
        }
    )
}
