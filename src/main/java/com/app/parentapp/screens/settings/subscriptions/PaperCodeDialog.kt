/*
 * Shows a full-screen dialog where the user types a paper access code and submits it to
 * PaymentsViewModel as a login request. Texts come from the app config's access-code section, with
 * translated string resources as fallback. Colors come from the subscription theme. The view
 * model's displayLoginError LiveData controls an error line, and the input callback writes false
 * back to it, so the error stays visible only until the user edits the code again. Dismissing the
 * dialog, or pressing the top bar's back button, calls onDismissRequest.
 */
package com.app.parentapp.screens.settings.subscriptions

import android.graphics.Color.parseColor
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.app.parentapp.R
import com.app.parentapp.screens.basescreen.createTopNavigationItem
import com.app.parentapp.screens.settings.account.FilledButton
import com.app.parentapp.screens.settings.account.InputTextField
import com.app.parentapp.viewmodels.PaymentsViewModel
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.navigation.TopActionBar
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

@Composable
fun PaperCodeDialog(
    appConfig: AppConfig,
    viewModel: PaymentsViewModel,
    onDismissRequest: () -> Unit,
    onSignInRequest: () -> Unit,
) {
    // Keeps the typed code across recompositions. It starts empty and is replaced wholesale by
    // each InputTextField change callback.
    val paperCode = remember { mutableStateOf(TextFieldValue("")) }

    // remember has no keys, so the config values are captured at first composition. A different
    // appConfig passed to the same call site is not seen until the dialog leaves composition and
    // returns.
    val accesscode = remember { mutableStateOf(appConfig.subscriptions?.accesscode) }
    val themesubscription = remember { mutableStateOf(appConfig.app?.theme?.themesubscription) }

    // observeAsState yields null until the LiveData holds a value. Only true counts as an error,
    // so both null and false hide the error text.
    val accesscoderesult = viewModel.displayLoginError.observeAsState()
    val configuration = LocalConfiguration.current
    // Below 600dp of width, each child fills the width minus 35dp on each side. For example, a
    // 411dp phone gives children 341dp. Wider screens give children half the available width with
    // no side padding.
    val paddingModifier = if (configuration.screenWidthDp < 600) {
        // Narrow screens
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 35.dp)
    } else {
        // Wide screens
        Modifier
            .fillMaxWidth(0.5f)
    }
    // The secondary-font choice is applied only to the confirm button's text style.
    val font = if (appConfig.app?.theme?.themesettings?.useSecondaryFont == true) MaterialTheme.typography.labelLarge else MaterialTheme.typography.titleMedium
    // Setting usePlatformDefaultWidth to false lets the Scaffold fill the window instead of the
    // platform's narrower default dialog width.
    Dialog(
        onDismissRequest = remember(onDismissRequest) { { onDismissRequest() } },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The back button calls the same onDismissRequest as the dialog. The left and right
        // navigation items are built from the first entry of each configured tab list.
        Scaffold(
            topBar = {
                TopActionBar(
                    applogo = appConfig.header?.headerlogo,
                    darkApplogo = appConfig.header?.darkheaderlogo,
                    backdropColor = appConfig.header?.backgroundcolor,
                    buttonColor = appConfig.header?.buttoncolor,
                    toolbarHeight = appConfig.header?.naturalheight!!,
                    showingTopicSelector = false,
                    onBackSelectedPressed = remember(onDismissRequest) { { onDismissRequest() } },
                    displayBackButton = true,
                    leftNavigationItem = appConfig.header?.lefttab?.get(0)?.let { createTopNavigationItem(it.toTopBarNavigationIcon()) },
                    rightActionItem = appConfig.header?.righttab?.get(0)?.let { createTopNavigationItem(it.toTopBarNavigationIcon()) },
                )
            }
        ) { padding ->
            paddingModifier.let {
                // Scaffold padding keeps content below the top bar. Each child below reuses
                // paddingModifier as `it` and adds its own 20dp top gap.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Prefers the configured heading. It falls back to the translated resource
                    // only when head or the whole access-code section is null.
                    Text(
                        text = accesscode.value?.head ?: TranslateString.getTranslation(
                            stringResource(id = R.string.ps_subscriptions_paperCode_title)
                        ),
                        modifier = it.padding(top = 20.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 19.6.sp
                        )
                    )
                    Text(
                        text = accesscode.value?.subhead ?: TranslateString.getTranslation(
                            stringResource(id = R.string.ps_subscriptions_paperCode_subtitle)
                        ),
                        modifier = it.padding(top = 20.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontSize = 14.sp,
                            lineHeight = 19.6.sp
                        )
                    )

                    // The Password keyboard type requests a password-style keyboard. When the
                    // theme has no foreground color, an empty string is passed instead.
                    InputTextField(
                        modifier = it.padding(top = 20.dp),
                        inputValue = paperCode.value,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password
                        ),
                        placeHolder = accesscode.value?.accesshint ?: TranslateString.getTranslation(
                            stringResource(
                                id = R.string.ps_subscriptions_paperCode_inputHint
                            )
                        ),
                        foreGroundColor = themesubscription.value?.foregroundColor ?: ""
                    ) { input ->
                        if (accesscoderesult.value == true) {
                            // Clearing the error before storing the new input hides the error line
                            // on the next recomposition. Because it sets the LiveData value
                            // directly, this runs on the main thread inside the input callback.
                            viewModel.displayLoginError.value = false
                        }
                        paperCode.value = input
                    }
                    // This block shows only while the last login attempt left displayLoginError at
                    // true. It disappears after the next edit.
                    if (accesscoderesult.value == true) {
                        Text(
                            text = accesscode.value?.codeerror ?: TranslateString.getTranslation(
                                stringResource(id = R.string.ps_sorry_you_have_not_been_logged_in)
                            ),
                            modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp),
                            textAlign = TextAlign.Center,
                            style =
                            MaterialTheme.typography.titleMedium.copy(
                                color = if (!themesubscription.value?.accentColor
                                        .isNullOrBlank()
                                ) {
                                    // parseColor is reached only when accentColor is non-blank.
                                    // The isNullOrBlank guard does not check that the string is a
                                    // valid color format.
                                    Color(
                                        parseColor(
                                            themesubscription.value?.accentColor
                                        )
                                    )
                                } else {
                                    // Opaque gray, used for the error text when the theme has no
                                    // usable accent color.
                                    Color(
                                        0xFF777777
                                    )
                                }, fontSize = 14.sp, lineHeight = 19.6.sp
                            )
                        )
                    }
                    // The button uses the same accent-color rule as the error text, but falls back
                    // to the theme's primary color. Its label color comes from the custom
                    // palette's uniqueBlackColor.
                    FilledButton(
                        displayText = accesscode.value?.codebutton ?: TranslateString.getTranslation(
                            stringResource(id = R.string.ps_subscriptions_paperCode_confirmButton)
                        ),
                        modifier = it.padding(top = 20.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (!themesubscription.value?.accentColor.isNullOrBlank()) Color(
                                parseColor(themesubscription.value?.accentColor)
                            ) else MaterialTheme.colorScheme.primary,
                            contentColor = Color.Black
                        ),
                        textStyle = font.copy(
                            color = LocalCustomColorPalette.current.uniqueBlackColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight(700),
                            textAlign = TextAlign.Center,
                            lineHeight = 25.2.sp
                        ),
                        contentPadding = PaddingValues(top = 10.dp, bottom = 10.dp)
                    ) {
                        // Sends the typed text under the "username" key. An empty field is sent
                        // as-is. The only outcome handled in this dialog is displayLoginError
                        // turning true, which shows the error line above.
                        viewModel.login(hashMapOf("username" to paperCode.value.text))
                    }
                }

            }
        }
    }
}
