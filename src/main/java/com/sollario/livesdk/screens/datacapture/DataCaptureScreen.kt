/*
 * Renders the data-capture form, an error dialog and a skip confirmation dialog, all driven by a
 * view model that is created once. On entry the screen asks the model for its config and starts
 * collecting its event flow, which can raise the error dialog. The form's LiveData supplies the
 * header and the item count, while field values, per-field errors and submit flags live in local
 * Compose state shared by the item builders. Once the model reports success, the form is replaced
 * by a message and a button that leaves the flow.
 */
package com.sollario.livesdk.screens.datacapture

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.DataCaptureViewModel

@Composable
fun DataCaptureScreen() {

    val focusManager: FocusManager = LocalFocusManager.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    val showErrorDialog = remember { mutableStateOf(false) }
    val showSkipDialog = remember { mutableStateOf(false) }

    // Starts as true, so the form counts as invalid until the item builders that receive this flag
    // change it.
    val hasError = remember { mutableStateOf(true) }
    val hasSubmittedForm = remember { mutableStateOf(false) }

    val fieldList = remember { mutableStateMapOf<String, Any>() }
    val errorList = remember { mutableStateMapOf<String, Boolean>() }

    // Kept in remember so that recomposition reuses this view model and does not call the factory
    // again.
    val model = remember { SollaRioSdk.sollaRioSdkContainer.dataCaptureViewModelFactory.create() }
    val form = model.form.observeAsState()
    val hasSucceeded = model.hasSucceeded.observeAsState()

    // A constant key runs this only when the screen enters composition, not on each recomposition.
    LaunchedEffect(true) {
        model.getConfig()
    }

    LaunchedEffect(true) {
        // Collection runs until the screen leaves composition; the collector gets the error-dialog
        // flag so events on the flow can show it.
        model.sharedFlow.collect(ScreenEventCollector(showErrorDialog))
    }

    // On every composition while the dialog is visible, hasSubmittedForm is set back to false, and
    // SubmitButtonItem reads that flag.
    if (showErrorDialog.value) {
        hasSubmittedForm.value = false
        ErrorDialog(
            title = stringResource(id = R.string.ps_error),
            errorMessage = stringResource(id = R.string.ps_error_msg),
            onClose = { showErrorDialog.value = false }
        )
    }

    if (showSkipDialog.value) {
        SkipDialog(
            viewModel = model,
            title = stringResource(id = R.string.ps_notice),
            errorMessage = stringResource(id = R.string.ps_notice_msg),
            onClose = { showSkipDialog.value = false }
        )
    }

    // Both null (not yet loaded) and false keep the form on screen; only true shows the success
    // view.
    if(hasSucceeded.value != null && hasSucceeded.value != false){
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Uses the success text from the loaded form, or a translated resource string when the
            // form or its field is null.
            Text(
                text = form.value?.successMessage ?: TranslateString.getTranslation(stringResource(id = R.string.ps_registration_successful)),
                color = if (!LocalIsDarkMode.current) Color.Black else Color.White,
                style = MaterialTheme.typography.bodyMedium,
            )

            Button(
                onClick = {
                    model.leaveDataCapture()
                },
                shape = RectangleShape,
            ) {
                // The colours are the inverse of the message text above, because this label sits
                // on the button.
                Text(
                    text = form.value?.doneButton ?: TranslateString.getTranslation(stringResource(id = R.string.ps_okay)),
                    color = if (!LocalIsDarkMode.current) Color.White else Color.Black,
                    style = MaterialTheme.typography.displayMedium,
                )
            }
        }
    } else{
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 24.dp, end = 24.dp, bottom = 16.dp),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            item {
                // This is called on the nullable form value, so the header item is built even
                // before the form has loaded.
                form.value.formHeader()
            }

            // The item count is 0 until the form and its items exist, so no field rows are built
            // while loading.
            items(form.value?.items?.size ?: 0) { i ->
                form.formItem(i, focusManager, coroutineScope, listState, fieldList, errorList, hasError)
            }

            item {
                // The builder is invoked with this item's scope as receiver.
                SubmitButtonItem(model, fieldList, hasSubmittedForm, hasError).invoke(this)
            }

            item {
                SkipLinkItem(showSkipDialog).invoke(this)
            }
        }
    }
}

/**
 * Shows a dialog with the title as given and a translated message; both the button and an outside
 * dismiss call onClose.
 */
@Composable
fun ErrorDialog(
    title: String,
    errorMessage: String,
    onClose: () -> Unit
) {

    val isDarkMode = LocalIsDarkMode.current
    val containerColor = if(!isDarkMode) Color.White else Color.Black

    AlertDialog(
        onDismissRequest = { onClose() },
        confirmButton = {
            Button(
                onClick = {
                    onClose()
                },
                shape = RectangleShape,
            ) {
                okayButtonLabel()
            }
        },
        title = {
            Text(
                text = title,
                color = if (!isDarkMode) Color.Black else Color.White,
                style = MaterialTheme.typography.bodyMedium,
            )
        },
        text = {
            Text(
                text = TranslateString.getTranslation(errorMessage),
                color = if (!isDarkMode) Color.Black else Color.White,
                style = MaterialTheme.typography.bodySmall,
            )
        },
        shape = RectangleShape,
        containerColor = containerColor
    )
}

/**
 * Asks the user to confirm skipping. Title and message are both translated, the confirm button
 * runs the action built from the view model and onClose, and cancel or an outside dismiss only
 * closes the dialog.
 */
@Composable
fun SkipDialog(
    viewModel: DataCaptureViewModel,
    title: String,
    errorMessage: String,
    onClose: () -> Unit
) {

    val isDarkMode = LocalIsDarkMode.current
    val containerColor = if(!isDarkMode) Color.White else Color.Black

    AlertDialog(
        onDismissRequest = { onClose() },
        confirmButton = {
            Button(
                onClick = SkipDialogConfirmAction(viewModel, onClose),
                shape = RectangleShape,
            ) {
                okayButtonLabel()
            }
        },
        dismissButton = {
            Button(
                onClick = { onClose() },
                shape = RectangleShape,
            ) {
                cancelButtonLabel()
            }
        },
        title = {
            Text(
                text = TranslateString.getTranslation(title),
                color = if (!isDarkMode) Color.Black else Color.White,
                style = MaterialTheme.typography.bodyMedium,
            )
        },
        text = {
            Text(
                text = TranslateString.getTranslation(errorMessage),
                color = if (!isDarkMode) Color.Black else Color.White,
                style = MaterialTheme.typography.bodySmall,
            )
        },
        shape = RectangleShape,
        containerColor = containerColor
    )
}
