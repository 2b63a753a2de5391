/*
 * Builds the account settings screen: a signed-in user card, optional external links, a sign-out
 * button, a subscription-expired notice, an account deletion section and a legal footer pushed to
 * the bottom. Colours and fonts come from the app config theme. Each falls back to palette or
 * Material defaults when a value is blank or dark mode is on. Link taps and sign-out go to the
 * settings view model, and the deleteAccountPressed callback is handed on to DeleteAccountView.
 */
package com.app.parentapp.screens.settings.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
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
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.utilities.ColourUtils

@Composable
fun MyAccountPage(
    viewModel: SettingsScreenViewModel,
    appConfig: AppConfig,
    showSubscriptionError : Boolean,
    deleteAccountPressed: () -> Unit
) {

    val context = LocalContext.current

    // remember has no key, so the theme is read once at first composition and later changes to
    // appConfig are not picked up by this screen.
    val theme = remember { mutableStateOf(appConfig.app?.theme) }

    LaunchedEffect(Unit) {
    }

    val subThemes = remember { mutableStateOf(appConfig.app?.theme?.themesubscription) }
    // A blank or missing cardBoxColor falls back to the palette's inverseWhiteColor. Otherwise the
    // RGB string goes through ColourUtils. The result colours link text, link icons and the
    // signed-in user view.
    val cardBoxColor = if(subThemes.value?.cardBoxColor.isNullOrBlank()) LocalCustomColorPalette.current.inverseWhiteColor else Color(ColourUtils.convertRgbToColour(
        subThemes.value?.cardBoxColor))

    // The gradient only applies in light mode and only when both background colours are non-blank.
    // Both must be strings that android.graphics.Color.parseColor accepts, or it throws. In every
    // other case a plain Modifier is used, so there is no background.
    val themeBackgroundModifier = if (!LocalIsDarkMode.current && !theme.value?.themesettings?.background?.color1.isNullOrBlank() && !theme.value?.themesettings?.background?.color2.isNullOrBlank()) {
        Modifier.background(
            brush = Brush.verticalGradient(
                listOf(
                    Color(
                        android.graphics.Color.parseColor(
                            theme.value?.themesettings?.background?.color1
                        )
                    ),
                    Color(
                        android.graphics.Color.parseColor(
                            theme.value?.themesettings?.background?.color2
                        )
                    )
                )
            )
        )
    }
    else {
        Modifier
    }

    // In dark mode the accent is always ps_theme_darkGrey. In light mode a blank accentColor gives
    // the Material primary colour, and any other value is converted from RGB.
    val themeButtonAccentColor = if(!LocalIsDarkMode.current) if (theme.value?.themesettings?.accentColor.isNullOrBlank()) MaterialTheme.colorScheme.primary else Color(ColourUtils.convertRgbToColour(theme.value?.themesettings?.accentColor)) else Color(context.getColor(R.color.ps_theme_darkGrey))
    val useSecondaryFont = theme.value?.themesettings?.useSecondaryFont == true
    // This style is the base for the user view, the link rows, the expiry notice and the legal
    // text. Each of them copies it with its own colour and size.
    val typography = if(useSecondaryFont) MaterialTheme.typography.labelLarge else MaterialTheme.typography.titleMedium

    // Security manager for the reader access check
    val securityManager = ReaderManagerInstance.getInstance().securityManager

    // fillMaxSize together with the weighted Spacer below lets the legal footer sit at the bottom
    // of the screen instead of straight under the content.
    Column(
        modifier = themeBackgroundModifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.padding(32.dp),
        ) {

            SignedInUserView(viewModel,typography,cardBoxColor)

            // Only links with both a non-empty text and a non-empty url survive. For example,
            // three links where one has an empty url give two rows. If no link survives, no spacer
            // or dividers are drawn.
            appConfig.subscriptions?.loggedin?.externalLinks?.filterNotNull()?.mapNotNull {
                it.text?.takeIf { it.isNotEmpty() }?.let { text ->
                    it.url?.takeIf { it.isNotEmpty() }?.let { url ->
                        text to url
                    }
                }
            }?.let { authorisedLinks ->
                if(authorisedLinks.isNotEmpty())
                {
                    Spacer(Modifier.size(16.dp))
                    // This divider sits above the first link, and one more follows each row, so
                    // every link is enclosed top and bottom.
                    HorizontalDivider(thickness = 1.dp, color = LocalCustomColorPalette.current.dividerColor)
                    authorisedLinks.forEach { (name, url) ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { viewModel.openInWebView(context,url,name) }
                                .padding(vertical = 12.dp)
                        ) {
                            Text(
                                text = name,
                                style = typography.copy(color = cardBoxColor , fontSize = 16.sp),
                                fontWeight = FontWeight.Normal,
                                modifier = Modifier.weight(1f)
                            )
                            Icon(
                                painter = painterResource(id = R.drawable.ic_external_link),
                                contentDescription = null,
                                tint = cardBoxColor,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                        HorizontalDivider(thickness = 1.dp, color = LocalCustomColorPalette.current.dividerColor)
                    }
                }
            }

            Spacer(Modifier.size(16.dp))

            Button(
                onClick = { viewModel.logOutUser() },
                modifier = Modifier
                    .fillMaxWidth(),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = themeButtonAccentColor
                )
            ) {
                Text(
                    text = TranslateString.getTranslation(stringResource(R.string.ps_sign_out)),
                    color = if (LocalIsDarkMode.current || themeButtonAccentColor.luminance() <= 0.5) Color.White else LocalCustomColorPalette.current.uniqueBlackColor,
                    style = MaterialTheme.typography.displayMedium
                )
            }

            // The notice needs an expiry signal, either the flag passed in or a true result from
            // the view model. It also requires the security manager to deny Reader access, so
            // users who still have reader access never see it.
            if((showSubscriptionError || viewModel.hasSubscriptionExpired() == true) && (!securityManager.hasAccess("Reader","","")))
            {
                Text(
                    text = stringResource(R.string.subscription_expired_txt),
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 10.dp),
                    textAlign = TextAlign.Center,
                    style = typography.copy(color = MaterialTheme.colorScheme.secondary, fontSize = 14.sp)
                );
            }

            DeleteAccountView(viewModel,theme.value,deleteAccountPressed)
        }


        // The weighted spacer takes up all the space left in the outer column, which pushes the
        // footer column down.
        Spacer(Modifier.weight(1f))
        Column(modifier = Modifier.padding(top = 20.dp, bottom = 12.dp), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.Start) {

            // This spacer draws a one-pixel-high rule. Its colour is the subscription theme's
            // foregroundColor when it is set, otherwise the palette divider colour.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(if (subThemes.value?.foregroundColor.isNullOrBlank()) LocalCustomColorPalette.current.dividerColor else Color(
                    android.graphics.Color.parseColor(subThemes.value?.foregroundColor))))

            // The cast requires the view model passed in to also be a PaymentsViewModel at
            // runtime. The text is always white in dark mode. In light mode it is black when
            // foregroundColor is blank, and the parsed foregroundColor otherwise.
            LegalText(viewModel as PaymentsViewModel, typography.copy(color = if (!LocalIsDarkMode.current) if (subThemes.value?.foregroundColor.isNullOrBlank()) Color.Black else Color(android.graphics.Color.parseColor(subThemes.value?.foregroundColor)) else Color.White,fontSize = 14.sp, lineHeight = 19.6.sp))
        }
    }

}
