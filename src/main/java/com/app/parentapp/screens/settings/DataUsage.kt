/*
 * Builds the data-usage settings screen: a title and hint, a switch for downloading over mobile
 * data, a row that opens a clear-cache confirmation, and a row that asks the view model to show
 * auto-delete options with the current choice beside it. DataUsage reads its state from
 * SettingsScreenViewModel LiveData (isClearDataStarted, autoDeletePref) and from the SDK
 * singleton. It writes the mobile-data choice back as an UPDATE_SETTING action. The local
 * openAlertDialog flag links the clear-cache row to ClearCacheDialog, whose confirm button calls
 * clearCache on the model. While isClearDataStarted is true, ShowWaitingIndicator covers the
 * screen with a dialog that ignores dismiss requests.
 */
package com.app.parentapp.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import com.app.parentapp.R
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.ui.shared.SettingsSubscreenDescription
import com.sollario.livesdk.ui.shared.SettingsSubscreenTitle
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.timessdk.SdkManagerInstance

/**
 * model defaults to the Hilt-provided SettingsScreenViewModel, so a caller may pass its own
 * instance to drive the same state.
 */
@Composable
fun DataUsage(model: SettingsScreenViewModel = hiltViewModel()) {
    //clear cache dialog
    var openAlertDialog by remember {
        // Held with remember so the dialog flag survives recomposition; it starts false again
        // whenever the screen re-enters composition.
        mutableStateOf(false)
    }
    // observeAsState without an initial value yields null until the LiveData emits, which is why
    // the check below compares with true rather than using the value directly.
    val isClearDataStarted by model.isClearDataStarted.observeAsState()
    val context = LocalContext.current

    //get auto delete value from preference
    val autoDeletePref by model.autoDeletePref.observeAsState()
    // Keyed on the constant true, so getAutoDeleteInterval runs once when the screen enters
    // composition and not on every recomposition.
    LaunchedEffect(true) {
        model.getAutoDeleteInterval(context)
    }

    // ClearCacheDialog is composed only while the flag is true. Its dismiss callback clears the
    // flag, so the next recomposition removes the dialog. The callback fires from the confirm
    // button, the cancel button, a back press or a tap outside.
    if (openAlertDialog) {
        ClearCacheDialog(model) {
            openAlertDialog = false
        }
    }

    // Both null and false fall to the else branch, so the waiting dialog appears only once the
    // model reports true.
    if (isClearDataStarted == true) {
        ShowWaitingIndicator()
    } else {
        Text(text = "")
    }
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        // The view model's title is used when it is non-null; otherwise the translated "dataUsage"
        // key is shown.
        SettingsSubscreenTitle(title = model.getSettingSubScreenTitle() ?: TranslateString.getTranslation("dataUsage"))
        // Each label passes its resource string through TranslateString. If the lookup returns
        // null, the composable is skipped rather than drawn empty.
        TranslateString.getTranslation( stringResource(id = R.string.ps_data_change_settings_hint))?.let {
            SettingsSubscreenDescription(desc = it)
        }
        //download over mobile data row
        HorizontalDivider(
            Modifier.padding(top = 16.dp),
            color = LocalCustomColorPalette.current.dividerColor,
            thickness = 2.dp
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TranslateString.getTranslation( stringResource(id = R.string.ps_data_mobile_data))?.let {
                Text(
                    text = it,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The switch means "allow mobile data", the inverse of the SDK's Wi-Fi-only flag.
            // Wi-Fi-only true gives an unchecked switch, and a null SDK instance falls back to
            // true, which also leaves it unchecked. remember has no key, so the flag is read once
            // and later SDK changes do not refresh the switch.
            var checked by remember { mutableStateOf(!(SdkManagerInstance.getInstance()?.shouldDownloadOnWifiOnly() ?: true)) }
            Switch(
                checked = checked,
                onCheckedChange = { nStatus ->
                    checked = nStatus
                    //save preferences
                    try{
                        // Local state is set before the action is built, so the switch shows its
                        // new position even if building or sending the action throws.
                        val action = Action(
                            ActionName.UPDATE_SETTING,
                           this::class.java.simpleName
                        )
                        action.addParam(ActionParam.FLAG, "downloadOnWifiOnly")
                        // Inverted back for the SDK: turning the switch on sends
                        // downloadOnWifiOnly = false, and turning it off sends true.
                        action.addParam(ActionParam.VALUE, !nStatus)
                        // Every step of the chain is null-safe, so with no SDK instance, reader
                        // manager or action manager the action is dropped without error.
                        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(action)
                    }
                    catch (ex: Throwable){
                        // Any failure is printed and swallowed, and the switch is not reverted, so
                        // the UI can show a state that was never saved.
                        ex.printStackTrace()
                    }
                }
            )
        }

        HorizontalDivider(
            color = LocalCustomColorPalette.current.dividerColor,
            thickness = 2.dp
        )

        //clear cache row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp)
                .clickable(onClick = {
                    openAlertDialog = true
                }),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TranslateString.getTranslation( stringResource(id = R.string.ps_data_clear_cache))?.let {
                Text(
                    text = it,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Icon(
                imageVector = Icons.Filled.KeyboardArrowRight,
                contentDescription = "",
                tint = LocalCustomColorPalette.current.iconTintColor
            )
        }

        HorizontalDivider(
            color = LocalCustomColorPalette.current.dividerColor,
            thickness = 2.dp
        )

        //auto delete edition row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp)
                .clickable(onClick = {
                    model.showAutoDeleteOptions(context)
                }),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TranslateString.getTranslation( stringResource(id = R.string.ps_data_auto_delete_editions))?.let {
                Text(
                    text = it,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Shows the stored auto-delete choice, passed through translation. A null preference
            // is replaced before the lookup, and if getTranslation returns null nothing is drawn
            // beside the label.
            TranslateString.getTranslation( autoDeletePref ?: "")?.let {
                Text(
                    text = it,
                    color = LocalCustomColorPalette.current.grayTextColor,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        HorizontalDivider(
            color = LocalCustomColorPalette.current.dividerColor,
            thickness = 2.dp
        )
    }
}

/**
 * Every way out of this dialog, including a back press or outside tap handled by Dialog, goes
 * through onDismissRequest, so the caller owns the open flag.
 */
@Composable
fun ClearCacheDialog(settingsScreenViewModel: SettingsScreenViewModel, onDismissRequest: () -> Unit) {
    val context = LocalContext.current
    Dialog(onDismissRequest = { onDismissRequest() }) {
        Card(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            TranslateString.getTranslation( stringResource(id = R.string.ps_data_clear_cache))?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .wrapContentSize(Alignment.Center)
                        .fillMaxWidth()
                        .padding(all = 16.dp),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            TranslateString.getTranslation( stringResource(id = R.string.ps_data_clearing_the_cache_msg))?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.background)
                        .wrapContentSize(Alignment.Center)
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp),
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Start
                )
            }

            // In light mode both buttons use the theme primary colour; in dark mode they use the
            // ps_theme_darkGrey resource. The same colour fills the confirm button and outlines
            // the cancel button, so the pair match.
            val buttonColor = if (!LocalIsDarkMode.current) {
                MaterialTheme.colorScheme.primary
            } else {
                Color(context.getColor(R.color.ps_theme_darkGrey))
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // On confirm, clearCache is called first and the dialog closes right after in the
                // same click. Any progress display comes from DataUsage separately, through
                // isClearDataStarted.
                Button(
                    onClick = {
                        settingsScreenViewModel.clearCache(context)
                        //close dialog
                        onDismissRequest()
                    },
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                        .fillMaxWidth(),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = buttonColor,
                        contentColor = Color.White
                    )
                ) {
                    // The button's content is drawn by
                    // ComposableSingletonsDataUsage.deleteAllButtonLabel, which gets this button's
                    // RowScope as its argument.
                    ComposableSingletonsDataUsage.deleteAllButtonLabel(this)
                }
                OutlinedButton(
                    onClick = {
                        //close dialog
                        onDismissRequest()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp),

                    shape = RectangleShape,
                    border = BorderStroke(1.dp, color = buttonColor)
                ) {
                    // The cancel label comes the same way from cancelButtonLabel, and the cancel
                    // button only closes the dialog.
                    ComposableSingletonsDataUsage.cancelButtonLabel(this)
                }
            }
        }
    }
}

/**
 * Blocking progress dialog: its onDismissRequest does nothing, so back presses and outside taps
 * are ignored. It goes away only when DataUsage stops composing it, that is, when
 * isClearDataStarted is no longer true.
 */
@Composable
fun ShowWaitingIndicator() {
    Dialog(onDismissRequest = { }) {
        // The dialog's body is the card supplied by
        // ComposableSingletonsDataUsage.clearingProgressCard.
        ComposableSingletonsDataUsage.clearingProgressCard()
    }
}
