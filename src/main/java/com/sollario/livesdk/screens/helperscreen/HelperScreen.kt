/*
 * Renders one onboarding helper page from a HelperscreensItem as a top-aligned, centred Column:
 * image, optional subscribe and sign-in buttons, title, description, then a next or continue
 * button. The caller owns navigation and account flows; this composable only decides which
 * controls appear and routes taps to the nextClicked, close, subscribeClicked and loginClicked
 * callbacks. One button colour is resolved per composition from dark mode and ThemeSettings, and
 * every button uses it either as its fill or as its border and text colour. The file-level opt-in
 * allows Glide's experimental Compose API here.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.screens.helperscreen

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.HelperscreensItem
import com.sollario.livesdk.appconfig.ImageLayoutMode
import com.sollario.livesdk.appconfig.ThemeSettings
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.utilities.ColourUtils

/**
 * Composable function for displaying a helper screen with content from Helperscreens settings.
 *
 * @param themeSettings Theme settings supplying the optional custom button colour.
 * @param item The HelperscreensItem object representing the content to be displayed.
 * @param hidesubscriptions Whether to hide the subscription options (default is false).
 * @param lastPage Whether the current page is the last one in the onboarding flow.
 * @param nextClicked Callback function invoked when the "Next" button is clicked.
 */
@Composable
fun HelperScreen(themeSettings: ThemeSettings? = null,
                 item: HelperscreensItem?,
                 hidesubscriptions: Boolean? = false, lastPage: Boolean,
                 nextClicked: () -> Unit, close: () -> Unit,
                 subscribeClicked: () -> Unit, loginClicked: () -> Unit
) {

    // The item is captured on first composition, and a different item passed on a later
    // recomposition replaces it.
    val selectedItem = remember(item) { mutableStateOf(item) }

    // screenWidthDp is in dp, so the 600 threshold below compares density-independent width, not
    // pixels.
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp

    // Determine if we're in dark mode
    val isDarkMode = LocalIsDarkMode.current

    // In dark mode, always use primary color
    // In light mode, use custom color if available, otherwise primary
     val buttonColor = when {
        isDarkMode -> MaterialTheme.colorScheme.primary
        // A blank string such as "" or "  " counts as absent and falls through to the primary
        // colour, so convertRgbToColour is only given non-blank input.
        themeSettings?.buttonColor != null && themeSettings.buttonColor.isNotBlank() ->
            Color(ColourUtils.convertRgbToColour(themeSettings.buttonColor))
        else -> MaterialTheme.colorScheme.primary
    }
    // Define the button width based on screen width
    val buttonWidth = if (screenWidth < 600) {
        // Example: a 400dp-wide phone gives buttons 70% of the width, while an 800dp tablet gives
        // 40%; this one modifier is the base of both sign-in buttons, each chaining its own height
        // onto it.
        Modifier.fillMaxWidth(0.7f)
    } else {
        Modifier.fillMaxWidth(0.4f)
    }

    // Only the width is filled; the vertical space each child gets depends on the constraints the
    // caller passes in.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Plain let rather than ?.let, so DisplayImageFromUrl is composed even when the item or
        // its portrait URL is null; weight(0.5f) is the only weight in this Column, so when the
        // height is bounded the image takes all the space left after the unweighted children.
        selectedItem.value?.largeportrait.let { imageUrl ->
            DisplayImageFromUrl(
                imageUrl,
                modifier = Modifier
                    .weight(0.5f),
                imageScale = ContentScale.Fit,
                imageLayoutMode = ImageLayoutMode.FIT,
            )
        }

        // Both conditions must hold: the item asks for sign-in buttons and the reader's security
        // manager reports no logged-in user; a logged-in user sees neither button.
        if(selectedItem.value?.showSignInButtons == true &&
            !ReaderManagerInstance.getInstance().securityManager.isLoggedIn()) {
            // One style is shared by the subscribe and sign-in labels so the two buttons match.
            val buttonTextStyle = MaterialTheme.typography.headlineMedium.copy(
                fontSize = 14.sp
            )
            // hidesubscriptions is nullable and only an explicit false shows the button, so null
            // hides it just as true does.
            if (hidesubscriptions == false) {
                Button(
                    onClick = { subscribeClicked() },
                    modifier = buttonWidth.height(50.dp),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        // Always use primary color for subscribe button in dark mode
                        containerColor = buttonColor
                    )
                ) {
                    // The label is looked up through TranslateString from the resource string, and
                    // inverseTextColor is used because it sits on a buttonColor fill.
                    Text(
                        TranslateString.getTranslation(
                            stringResource(R.string.ps_subscribe)
                        ), color = LocalCustomColorPalette.current.inverseTextColor, style = buttonTextStyle
                    )
                }
            }

            // The spacer is added even when the subscribe button is hidden, leaving a 16dp gap
            // above the sign-in button.
            Spacer(modifier = Modifier.height(16.dp))

            // Sign-in is drawn as an outlined button: a transparent container with a 1dp
            // buttonColor border and buttonColor text, in contrast with the filled subscribe
            // button above it.
            Button(
                onClick = { loginClicked() },
                modifier = buttonWidth
                    .height(50.dp)
                    .border(
                        width = 1.dp,
                        color = buttonColor,
                        shape = RectangleShape
                    ),
                colors = ButtonDefaults.buttonColors(
                    containerColor = LocalCustomColorPalette.current.transparentColor
                )
            ) {

                // The text takes buttonColor because the container behind it is transparent.
                Text(
                    TranslateString.getTranslation(
                        stringResource(R.string.ps_sign_in)
                    ), color = buttonColor, style = buttonTextStyle
                )
            }
        }

        // The explicit fontSize of 24.sp passed to Text overrides the size in headlineLarge; the
        // rest of the style is kept.
        val titleFont: TextStyle = MaterialTheme.typography.headlineLarge
        // A null item or title skips the title entirely, along with its padding.
        selectedItem.value?.title?.let {
            Text(
                text = it,
                modifier = Modifier
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp)
                    .wrapContentHeight(align = Alignment.Bottom),
                fontSize = 24.sp,
                textAlign = TextAlign.Center,
                style = titleFont
            )
        }

        // As with the title, the explicit 18.sp and normal weight override headlineMedium's size
        // and weight.
        val descriptionFont: TextStyle = MaterialTheme.typography.headlineMedium
        selectedItem.value?.description?.let {
            Text(
                text = it,
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = 32.dp
                    )
                    .wrapContentHeight(align = Alignment.Bottom),
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                style = descriptionFont
            )
        }

        // When set, the item's own button text replaces the default label
        val useConfigText = false

        // The navigation button shows when the item explicitly disables sign-in buttons or on the
        // last page; a null item or flag only shows it on the last page. Example:
        // showSignInButtons true and lastPage false gives no next button, so that page offers only
        // the subscribe and sign-in buttons.
        if(selectedItem.value?.showSignInButtons == false || lastPage) {

            // The last page calls close instead of nextClicked; both buttons are 30dp high and use
            // IntrinsicSize.Min so their width follows the label rather than buttonWidth.
            if (lastPage) {
                // Button for the last page
                Button(
                    onClick = { close() },
                    modifier = Modifier
                        .height(30.dp)
                        .width(IntrinsicSize.Min)
                    ,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = buttonColor, // Always use primary color in dark mode
                    )
                ) {
                    val buttonText = if (useConfigText) {
                        selectedItem.value?.buttontext ?: TranslateString.getTranslation(
                            stringResource(R.string.ps_continue)
                        )
                    } else {
                        TranslateString.getTranslation(
                            stringResource(R.string.ps_continue)
                        )
                    }
                    // inverseTextColor is used for contrast against the buttonColor fill.
                    Text(
                        buttonText,
                        color = LocalCustomColorPalette.current.inverseTextColor,
                        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
            } else {
                // Button for the next page
                Button(
                    onClick = { nextClicked() },
                    modifier = Modifier
                        .height(30.dp)
                        .width(IntrinsicSize.Min),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = buttonColor // Always use primary color in dark mode
                    )
                ) {
                    val buttonText = if (useConfigText) {
                        selectedItem.value?.buttontext ?: TranslateString.getTranslation(
                            stringResource(R.string.ps_next)
                        )
                    } else {
                        TranslateString.getTranslation(
                            stringResource(R.string.ps_next)
                        )
                    }
                    // The label style matches the continue button so both navigation buttons look
                    // the same.
                    Text(
                        buttonText,
                        color = LocalCustomColorPalette.current.inverseTextColor,
                        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
        }
    }
}
