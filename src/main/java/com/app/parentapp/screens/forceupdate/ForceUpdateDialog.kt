/*
 * Shows a full-screen update prompt built from remote app configuration: a logo, a translated
 * title and description, and one button. Every piece reads from AppConfig, the translation lookup
 * and the dark-mode composition local, so nothing is kept between recompositions. One width
 * modifier, chosen from the screen width, is shared by the logo, both texts and the button so they
 * line up. What the update does is left to the caller, which receives only the onUpdateRequest
 * callback.
 */
package com.app.parentapp.screens.forceupdate

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.parentapp.R
import com.app.parentapp.screens.settings.account.FilledButton
import com.bumptech.glide.integration.compose.GlideImage
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.utilities.ColourUtils

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ForceUpdateDialog(appConfig: AppConfig, onUpdateRequest: () -> Unit) {

    val configuration = LocalConfiguration.current

    // Inside the Column's 24dp side padding, a 400dp-wide screen leaves 352dp, and the extra 35dp
    // per side gives 282dp of content. An 800dp screen leaves 752dp, and half of that is 376dp
    // with no extra padding.
    val deviceSpecificModifier = if (configuration.screenWidthDp < 600) {
        Modifier.fillMaxWidth()
            .padding(horizontal = 35.dp)
    } else {
        Modifier.fillMaxWidth(fraction = 0.5f)
    }

    // The header or either logo can be null. The dark branch uses darkAppLogo as it is, with no
    // fallback to the light logo.
    val applogo = appConfig.header?.headerlogo
    val darkAppLogo = appConfig.header?.darkheaderlogo
    val theme = appConfig.app?.theme

    Scaffold { padding ->
        Column(
            modifier = Modifier.fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {

            // This 60dp top gap matches the 60dp spacer at the bottom, so the centred group keeps
            // even margins.
            Spacer(modifier = Modifier.height(60.dp))

            // This is read inside the Column and drives two choices: which logo loads and the
            // button's container colour.
            val isDarkMode= LocalIsDarkMode.current

            // App Logo
            GlideImage(
                model = if (isDarkMode) darkAppLogo else applogo,
                contentDescription = "",
                modifier = deviceSpecificModifier,
                contentScale = ContentScale.Fit
            )

            Spacer(
                modifier = Modifier
                    .height(80.dp)
            )
            // Title text
            Text(
                text = TranslateString.getTranslation("updateTitleText"),
                modifier = deviceSpecificModifier,
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Center
            )


            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )


            Text(
                text = TranslateString.getTranslation("updatedescriptionText"),
                modifier = deviceSpecificModifier,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 16.sp,

                ),
                textAlign = TextAlign.Center
            )

            Spacer(
                modifier = Modifier
                    .height(40.dp)
            )



            FilledButton(
                modifier = deviceSpecificModifier,
                displayText = TranslateString.getTranslation("updateButtonTitle"),
                colors =  ButtonDefaults.buttonColors(
                    containerColor = if(isDarkMode)    colorResource(R.color.ps_theme_darkGrey) else
                        theme?.brandcolor?.takeIf { it.isNotEmpty() }?.let { Color(ColourUtils.convertRgbToColour(it)) } ?: colorResource(
                            R.color.ps_theme_darkGrey
                        ),
                    contentColor = Color.White
                ),
                textStyle = MaterialTheme.typography.labelLarge.copy(
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                ),
                contentPadding = PaddingValues(vertical = 16.dp)
            ) {
                // A tap only forwards to the caller. This screen offers no dismiss path, so it
                // stays until the caller stops showing it.
                onUpdateRequest()
            }


            // This bottom gap mirrors the top spacer. Arrangement.Center then keeps the group
            // visually centred when there is spare height.
            Spacer(
                modifier = Modifier
                    .height(60.dp)
            )

        }
    }

}


@Preview(showBackground = true)
@Composable
fun ForceUpdateDialogPreview() {
    MaterialTheme {
    }
}
