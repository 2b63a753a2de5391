/*
 * Builds the body of an account-delete confirmation dialog as a composable function that takes a
 * ColumnScope, so an instance can be passed wherever such a content slot is expected. It shows a
 * translated title and a translated explanation, then two full-width buttons stacked in a centered
 * column. Confirming calls the view model's clearCache with the stored context and then closes the
 * dialog through onDismissRequest. Cancelling only closes the dialog.
 */
package com.app.parentapp.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.parentapp.R
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

class ConfirmAccountDeleteContent(
    private val onDismissRequest: () -> Unit,
    private val settingsScreenViewModel: SettingsScreenViewModel,
    private val context: Context
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // stringResource resolves the resource text first, and TranslateString then translates it;
        // if getTranslation returns null, ?.let skips this Text, and nothing is shown in its
        // place.
        TranslateString.getTranslation(stringResource(R.string.ps_settings_delete_account))?.let {
            Text(
                it,
                Modifier
                    .background(MaterialTheme.colorScheme.background)
                    .wrapContentSize(Alignment.Center)
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
                textAlign = TextAlign.Center,
                fontSize = 16.sp,
                style = MaterialTheme.typography.bodyLarge
            )
        }
        // The explanation follows the same null rule as the title but uses 12sp body-small text
        // and has no vertical padding.
        TranslateString.getTranslation(stringResource(R.string.ps_settings_delete_account_text))?.let {
            Text(
                it,
                Modifier
                    .background(MaterialTheme.colorScheme.background)
                    .wrapContentSize(Alignment.Center)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                fontSize = 12.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // The buttons sit in their own column so they are centered horizontally and stacked from
        // the top, below the two texts.
        Column(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Button(
                {
                    // clearCache runs before onDismissRequest, so the dialog closes only after the
                    // clear call returns. The button labels are literal strings and do not go
                    // through TranslateString.
                    settingsScreenViewModel.clearCache(context)
                    onDismissRequest()
                }, Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 16.dp), content = {
                    Text("Delete Data", style = MaterialTheme.typography.labelSmall)
                }
                )
            // Cancel only dismisses and never touches the view model; it takes its gray container
            // color from the custom palette.
            Button(
                { onDismissRequest() }, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(
                    containerColor = localCustomColorPalette.current.grayTextColor
                ), content = {
                    Text("Cancel", style = MaterialTheme.typography.labelSmall)
                }
            )
        }
    }


}
