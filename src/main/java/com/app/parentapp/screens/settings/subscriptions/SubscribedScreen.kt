/*
 * Settings content for a user with an active subscription. From top to bottom it shows a
 * translated heading, the signed-in user card when registration details exist, a restore-purchases
 * button, then either a register button or the delete-account view, and a legal footer at the
 * bottom. Colours come from the passed Theme and the app config's subscription theme, and fall
 * back to the custom palette or the Material scheme. The view model is asked once whether to offer
 * sign-up. It is also cast to PaymentsViewModel for the footer, so the instance passed in has to
 * be one or the cast throws.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.parentapp.R
import com.app.parentapp.screens.settings.account.DeleteAccountView
import com.app.parentapp.screens.settings.account.SignedInUserView
import com.app.parentapp.ui.shared.LegalText
import com.app.parentapp.viewmodels.PaymentsViewModel
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.appconfig.Theme
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils
import com.sollario.utilities.Listeners

import brinelor.LiveAppSecurityManager

@Composable
fun SubscribedScreen(viewModel: SettingsScreenViewModel,
                     theme: Theme?,
                     deleteAccountPressed:() -> Unit) {


    // Starts as false, so the first frames show the delete-account view until the effect below
    // sets the real value.
    var showSignUp = remember { mutableStateOf(false) }
    // Keyed on Unit, so showSignUp() is queried once while the screen stays in composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        showSignUp.value = viewModel.showSignUp()
    }
    val darkGrey = Color(LocalContext.current.getColor(R.color.ps_theme_darkGrey))
    val isDarkMode = LocalIsDarkMode.current
    // Light mode uses the theme accent colour when it is present and non-blank. A null theme, null
    // settings or a blank accent all fall back to the primary colour. Dark mode always uses white.
    var backgroundColor = if(!isDarkMode){
        theme?.themesettings?.accentColor?.let {
            if(it.isNotBlank()){Color(ColourUtils.convertRgbToColour(it))}else{ MaterialTheme.colorScheme.primary}
        }?: MaterialTheme.colorScheme.primary
    }else{Color.White}

    // Read once and remembered, so a config change after the first composition does not update
    // these colours.
    var customTheme = remember {
        mutableStateOf( viewModel.appConfig?.app?.theme?.themesubscription)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp)
    ) {

        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {

            // The ?.let means that when getTranslation returns null, no heading is drawn at all.
            TranslateString.getTranslation(
                stringResource(
                    R.string.ps_settings_active_subscription
                )
            )?.let {
                Text(
                    it,
                    Modifier.background(LocalCustomColorPalette.current.inverseTextColor),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

        }

        // A missing subscription theme, or a null or blank cardBoxColor, falls through to
        // inverseWhiteColor.
        val cardBackgroundColour = customTheme.value?.let {
            if(it.cardBoxColor?.isNotBlank()==true){
                Color(ColourUtils.convertRgbToColour(customTheme.value?.cardBoxColor))
            }else{
                null
            }
        }?: LocalCustomColorPalette.current.inverseWhiteColor

        // Only an explicit true selects labelLarge; a null setting counts as false.
        val useSecondaryFont = theme?.themesettings?.useSecondaryFont == true
        val boldFont = if (useSecondaryFont){
            MaterialTheme.typography.labelLarge
        }else{
            MaterialTheme.typography.titleMedium
        }

        // observeAsState recomposes this screen on each LiveData emission. The card and its two
        // spacers appear only while the value is non-null.
        val signedInUserState = viewModel.registeredUserDetails.observeAsState()
        signedInUserState.value?.let {
            Spacer(modifier = Modifier
                .height(8.dp))
            SignedInUserView(viewModel, boldFont, cardBackgroundColour)
            Spacer(modifier = Modifier
                .height(8.dp))
        }

        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top){

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Button(
                    onClick = {
                        // Restore purchases through the payments manager of the live app security manager
                        SdkManagerInstance.getInstance()?.readerManager?.securityManager?.let {
                            // A security manager that is not a LiveAppSecurityManager gives a null
                            // paymentsManager. In that case, or when the activity is null, the
                            // click does nothing.
                            var paymentsManager = (it as? LiveAppSecurityManager)?.paymentsManager

                            SdkManagerInstance.getInstance()?.readerManager?.activity?.apply {
                                // Both listener callbacks are empty, so this screen does not react
                                // to the restore completing or failing.
                                paymentsManager?.onRestorePurchases(this, object :
                                    Listeners.CompleteFailedListener {
                                    override fun complete() {
                                    }
                                    override fun failed() {
                                    }
                                })
                            }
                        }
                    },
                    Modifier.fillMaxWidth(),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(backgroundColor),
                ) {
                    ManageSubscriptionButtonLabel(this)
                }

                // Sign-up and delete account are mutually exclusive: exactly one is shown,
                // depending on showSignUp.
                if(showSignUp.value) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(
                        onClick = {
                            viewModel.showDataCaptureScreen()
                        },
                        Modifier.fillMaxWidth(),
                        shape = RectangleShape,
                        colors = ButtonDefaults.buttonColors(containerColor = darkGrey)
                    ) {
                        RegisterButtonLabel(this)
                    }
                }else{
                   DeleteAccountView(viewModel, theme, deleteAccountPressed)
                }
            }

        }

        // The weighted spacer takes the column's leftover height, which pushes the footer to the
        // bottom of the available space.
        Spacer(modifier = Modifier.weight(1f))

        // Unlike the other colours, this one goes through android.graphics.Color.parseColor, which
        // accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for a
        // non-blank string it cannot parse. Null or blank values use dividerColor.
        val footerBackgroundColor = customTheme.value?.foregroundColor?.takeUnless { it.isNullOrBlank() }?.let { Color(android.graphics.Color.parseColor(it)) } ?: LocalCustomColorPalette.current.dividerColor

        Column(
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start) {
            // Drawn as a 1dp full-width line that acts as the footer's divider.
            Spacer(Modifier.fillMaxWidth().height(1.dp).background(footerBackgroundColor))
            LegalText(viewModel as PaymentsViewModel, boldFont
                .copy(color =  if(!isDarkMode){
                    // Light mode reuses the same foregroundColor parse, with black as the
                    // fallback. The 19.6sp line height is 1.4 times the 14sp font size.
                    customTheme.value?.foregroundColor?.takeUnless { it.isNullOrBlank() }?.let { Color(android.graphics.Color.parseColor(it)) } ?: Color.Black
                }else{Color.White}, fontSize = 14.sp, lineHeight = 19.6.sp))
        }
    }

}
