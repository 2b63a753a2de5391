package com.sollario.livesdk.ui.shared

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

/**
 *
 * Composable function displayed when there's an error or need for user action in the requested feature.
 *
 * @param iconRes Integer resource identifier for the icon displayed above the error message.
 * @param title Title text summarizing the error.
 * @param message Descriptive error message providing details about the encountered issue.
 * @param button Text label for the button allowing the user to retry the action.
 * @param useSecondaryFont Boolean indicating whether to use a secondary font style for the button text.
 * @param retryCallback Optional callback triggered when the retry button is clicked by the user.
 **/
@Composable
fun DisplayErrorUI(
    @DrawableRes iconRes:Int = R.drawable.offline_no_wifi,
    title: String = TranslateString.getTranslation(stringResource(R.string.ps_offline_message_title)),
    message: String = TranslateString.getTranslation(stringResource(R.string.ps_offline_message_no_internet)),
    button:String = TranslateString.getTranslation(stringResource(R.string.ps_tapToRetry)),
    useSecondaryFont: Boolean = false,
    retryCallback: (() -> Unit)? = null
) {
    // This style only supplies the button label's typeface and other attributes; its font size and
    // line height are overridden where the label is drawn.
    val textStyle = if (useSecondaryFont) {
        MaterialTheme.typography.labelLarge
    } else {
        MaterialTheme.typography.titleMedium
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // iconRes must reference a vector drawable, because it is loaded through
        // ImageVector.vectorResource rather than as a bitmap.
        Icon(
            imageVector = ImageVector.vectorResource(iconRes),
            contentDescription = "error icon",
            modifier = Modifier.size(120.dp),
            tint = LocalCustomColorPalette.current.inverseWhiteColor
        )

        Spacer(Modifier.height(10.dp))

        // An empty title drops both the heading and its 14dp spacer, so the message sits 10dp
        // below the icon.
        if(title.isNotEmpty()){
            // The explicit 30sp overrides the size from headlineLarge, which still supplies the
            // other text attributes.
            Text(
                text = title,
                color = LocalCustomColorPalette.current.textColor,
                fontSize = 30.sp,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineLarge
            )

            Spacer(Modifier.height(14.dp))
        }

        if(message.isNotEmpty()){
            Text(
                text = message,
                color = LocalCustomColorPalette.current.uniqueBlackColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall
            )
        }

        // The button appears only when a callback is given and the label is non-empty. With no
        // callback it stays hidden even with the default retry label.
        if(retryCallback != null && button.isNotEmpty()) {
            Button(
                onClick = retryCallback,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary
                ),
                shape = RectangleShape
            ) {
                // Line height 19.6sp is 1.4 × the 14sp font size.
                Text(
                    text = button,
                    color = Color.White,
                    style = textStyle.copy(
                        fontSize = 14.sp,
                        lineHeight = 19.6.sp,
                    )
                )
            }
        }
    }
}
