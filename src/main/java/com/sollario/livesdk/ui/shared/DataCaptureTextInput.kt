/*
 * Renders one data-capture form field as a label, a single-line outlined input and an optional
 * error line. Every edit re-validates the full text with valiedate, then passes the item's return
 * key, the text and the error flag to textUpdated. The keyboard's Next action is forwarded to
 * nextPressed.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.DataCaptureFormItem

import java.util.regex.Pattern

@Composable
fun DataCaptureTextInput(
    dataCaptureFormItem: DataCaptureFormItem,
    nextPressed: () -> Unit,
    textUpdated: (key: String, text: String, isError: Boolean) -> Unit
) {
    // rememberSaveable keeps the text and error state across recomposition and configuration
    // changes. The field starts empty and not in error, so an untouched required field shows no
    // error.
    var text = rememberSaveable { mutableStateOf("") }
    var isError = rememberSaveable { mutableStateOf(false) }
    var errorText = rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier
            .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 22.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null label becomes an empty string; required items get the required string resource
        // appended.
        val label = when (dataCaptureFormItem.isRequired) {
            true -> (dataCaptureFormItem.label ?: "") + stringResource(id = R.string.ps_required)
            else -> dataCaptureFormItem.label ?: ""
        }
        Text(
            text = label,
            modifier = Modifier.padding(bottom = 8.dp),
            fontSize = 14.sp,
            style = MaterialTheme.typography.bodyLarge
        )

        val keyboardActions = KeyboardActions(onNext = { nextPressed() })
        val keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next)

        // textUpdated runs only when returnValue is non-null. Otherwise the field still validates
        // but reports nothing to the caller.
        OutlinedTextField(
            value = text.value,
            onValueChange = {
                text.value = it
                errorText.value = ""
                // A missing regex counts as a failed match
                if (dataCaptureFormItem.regex?.let { regex -> valiedate(regex, text.value) } == true) {
                    // Once the main regex fully matches, each validationRules entry is checked,
                    // using its key as a pattern and its value as the message. Every failing rule
                    // appends its message plus a newline, so two failures give two lines.
                    // errorText was reset above, so messages do not pile up across edits.
                    isError.value = false
                    dataCaptureFormItem.validationRules?.map { validation ->
                        if (!valiedate(validation.key, text.value)) {
                            isError.value = true
                            errorText.value += validation.value + "\n"
                        }
                    }
                } else {
                    // The validationRules entries are not checked here; only errorMessage is
                    // shown.
                    isError.value = true
                    errorText.value = dataCaptureFormItem.errorMessage ?: ""
                }
                dataCaptureFormItem.returnValue?.let { returnValue ->
                    textUpdated(
                        returnValue,
                        text.value,
                        isError.value
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            trailingIcon = {
                if (isError.value)
                    Icon(
                        Icons.Filled.Info,
                        contentDescription = "Error",
                        tint = MaterialTheme.colorScheme.error
                    )
            },
            isError = isError.value,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true
        )
        // The text may end with a trailing newline left by the rule messages.
        if (isError.value) {
            Text(
                text = errorText.value,
                modifier = Modifier.padding(start = 16.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * matches() needs the whole input to fit the pattern, so "[0-9]+" rejects "12a". The pattern is
 * compiled on each call, and an invalid pattern makes Pattern.compile throw
 * PatternSyntaxException.
 */
fun valiedate(regX: String, input: String): Boolean {
    val pattern = Pattern.compile(regX)
    val matcher = pattern.matcher(input)
    return matcher.matches()
}
