/*
 * Renders the account sign-in screen as a single Compose column inside a Scaffold whose snackbar
 * host reports offline errors. A login button hands a parameter map to the settings view model
 * when the device is connected. Below it, optional buttons open subscriptions and restore in-app
 * purchases through the SDK's security manager. A divider and legal text sit at the bottom. Its
 * text styles come from one base typography chosen from the app config, and a one-time effect
 * reports the screen view to the view model.
 */
package com.app.parentapp.screens.settings.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.parentapp.R
import com.app.parentapp.ui.shared.LegalText
import com.app.parentapp.viewmodels.PaymentsViewModel
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.NetworkUtils
import kotlinx.coroutines.launch
import brinelor.LiveAppSecurityManager

@Composable
fun LoginPage(
    viewModel: SettingsScreenViewModel,
    config: AppConfig?,
    deleteAccountPressed: () -> Unit,
    subscribePressed: () -> Unit,
    termsPressed: () -> Unit
) {
    // Captured during composition so the click handlers can check connectivity, load strings and
    // start the purchase restore.
    val context = LocalContext.current
    // Read from resources, so the restore button's visibility can differ by resource qualifiers
    // without code changes.
    val showRestoreButton = booleanResource(id = R.bool.flags_myAccount_showRestorePurchasesButton)
    // Remembered so the same host survives recomposition, letting a snackbar launched from a click
    // stay visible.
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope =  rememberCoroutineScope()

    // Despite its name this holds a whole TextStyle that later Text calls copy and adjust, so a
    // null config or a missing or false flag falls back to titleMedium.
    val fontFamily = if (config?.app?.theme?.themesettings?.useSecondaryFont == true) {
        MaterialTheme.typography.labelLarge
    } else {
        MaterialTheme.typography.titleMedium
    }

    // Remembered with no key, so the theme settings are read from the view model once and later
    // appConfig changes do not reach the legal text colour.
    val themeSubscriptions by remember {
        mutableStateOf(viewModel.appConfig?.app?.theme?.themesettings)
    }

    LaunchedEffect(Unit) {
    }
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        content = { cp ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Login components

                TranslateString.getTranslation(stringResource(id = R.string.ps_sign_into_your_account))?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp),
                        color = LocalCustomColorPalette.current.textColor,
                        style = fontFamily.copy(
                            fontSize = 14.sp,
                            textAlign = TextAlign.Start,
                            lineHeight = 19.6.sp
                        )
                    )
                }

                Button(
                    onClick = {
                        if (NetworkUtils.isConnected(context)) {
                            val params = hashMapOf<String, Any?>("username" to "", "password" to "")
                            viewModel.login(params)
                        } else {
                            // showSnackbar suspends until the message is dismissed, so it must run
                            // in the remembered scope rather than directly in the click lambda.
                            coroutineScope.launch {
                                TranslateString.getTranslation(context.getString(R.string.ps_offline_error_message))?.let {
                                    snackbarHostState.showSnackbar(it)
                                }
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp, vertical = 0.dp),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    Text(text = TranslateString.getTranslation(stringResource(id = R.string.ps_login)),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = fontFamily.copy(
                            fontSize = 14.sp,
                            lineHeight = 19.6.sp
                        )
                    )
                }

                // With no content, the 8dp padding on every side gives this full-width box a 16dp
                // height, which acts as the gap between the login and subscribe buttons.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                ) {
                }

                // The subscribe button appears only when the flag is explicitly false, so a null
                // config, a missing loginpage block or a null flag all hide it.
                config?.subscriptions?.loginpage?.let { loginPageSettings ->
                    if(loginPageSettings.hidesubscriptions == false){
                        Button(
                            onClick = { subscribePressed() },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 32.dp, vertical = 0.dp),
                            shape = RectangleShape,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(id = R.color.ps_theme_darkGrey)
                            )
                        ) {

                            TranslateString.getTranslation(stringResource(id = R.string.ps_subscribe_now))
                                ?.let {
                                    Text(
                                        text = it,
                                        color = if(!LocalIsDarkMode.current) LocalCustomColorPalette.current.inverseTextColor else Color.White,
                                        style = fontFamily.copy(
                                            fontSize = 14.sp,
                                            lineHeight = 19.6.sp
                                        )
                                    )
                                }

                        }
                    }
                }

                if (showRestoreButton) {
                    Button(
                        onClick = {
                            (SdkManagerInstance.getInstance()?.readerManager?.securityManager as? LiveAppSecurityManager)?.let { securityManager ->
                                securityManager.restorePurchases(context, object : ISecurityCheckListener{
                                        // Both callbacks are empty, so the screen gives no visible
                                        // feedback on the restore result.
                                        override fun success() {
                                        }

                                        override fun failed(exception: ContentException) {
                                        }
                                    }
                                )
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 32.dp,
                                top = 14.dp,
                                end = 32.dp
                            ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor =  Color(
                                android.graphics.Color.parseColor(
                                    "#b0b0b0"
                                )
                            )
                        )
                    ) {

                        TranslateString.getTranslation(stringResource(id = R.string.ps_restore_in_app_purchases))
                            ?.let {
                                Text(
                                    it,
                                    color = LocalCustomColorPalette.current.inverseTextColor,
                                    style = fontFamily
                                )
                            }
                    }
                }
                // The weighted spacer takes the column's leftover height, which pushes the divider
                // and legal text to the bottom of the screen.
                Spacer(modifier = Modifier.weight(1f))

                HorizontalDivider(thickness = 2.dp, color = LocalCustomColorPalette.current.dividerColor)
                // This unchecked cast throws if the view model is not also a PaymentsViewModel,
                // and once it succeeds Kotlin smart-casts viewModel for the LegalText call below.
                viewModel as PaymentsViewModel

                LegalText(viewModel, textStyle = fontFamily.copy(
                    color = if(!LocalIsDarkMode.current) {
                        if(!themeSubscriptions?.foregroundColor.isNullOrBlank()){
                            // The blank check only rules out null and empty values, so any other
                            // string must still be a format parseColor accepts or it throws while
                            // composing.
                            Color((android.graphics.Color.parseColor(themeSubscriptions?.foregroundColor)))
                        }else{
                            Color.Black
                        }
                    } else{
                        Color.White
                    },
                    fontSize = 14.sp,
                    lineHeight = 19.6.sp)
                )
            }
        }
    )
    // The constant key runs the effect once each time the screen enters composition, so
    // recompositions do not report the screen again.
    LaunchedEffect(true) {
        viewModel.trackMyAccountScreen()
    }
}
