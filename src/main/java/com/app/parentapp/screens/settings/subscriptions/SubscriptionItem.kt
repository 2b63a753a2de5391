/*
 * Renders subscription product cards for a settings screen, each with its own purchase button.
 * SubscriptionsList skips a null or empty list and otherwise emits one SubscriptionItem per SKU.
 * Each item works out its card, text and button colors from dark mode and the optional
 * ThemeSubscriptions color strings. It reads the title, promotional title and price through
 * PaymentsViewModel, and a tap calls startPurchase with the current context and SKU. Whether
 * subscriptions is null decides between a plain Material button on a square card and a themed
 * FilledButton on a card with 20dp rounded corners.
 */
package com.app.parentapp.screens.settings.subscriptions

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.parentapp.R
import com.app.parentapp.screens.settings.account.FilledButton
import com.app.parentapp.viewmodels.PaymentsViewModel
import com.sollario.livesdk.appconfig.ThemeSubscriptions
import com.sollario.livesdk.payments.SKUHolder
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString

@Composable
fun SubscriptionsList(
    skus: List<SKUHolder>?,
    viewModel: PaymentsViewModel,
    subscriptions: ThemeSubscriptions? = null,
    textStyle: TextStyle
) {
    // A null list renders nothing, and an empty list returns early so that no empty Column is
    // emitted.
    skus?.let {
        if (it.isEmpty()) return@let
        Column {
            // Every card is followed by a 16dp spacer, the last one included, so three SKUs give
            // three cards and three spacers.
            skus.forEach {
                SubscriptionItem(it, viewModel, subscriptions, textStyle)
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
    }

}

/**
 * A null skuHolder still draws the card background and the subscribe button but no text, and the
 * button passes that null holder on to startPurchase.
 */
@Composable
fun SubscriptionItem(
    skuHolder: SKUHolder?,
    viewModel: PaymentsViewModel,
    subscriptions: ThemeSubscriptions? = null,
    textStyle: TextStyle
) {
    val context = LocalContext.current

    val isDarkMode = LocalIsDarkMode.current

    // Compute the card color based on theme mode and availability of theme color
    val grey = context.getColor(R.color.ps_theme_darkGrey)
    // In dark mode this resource grey is used as it is, and any cardBoxColor from the theme is
    // ignored.
    val darkModeCardColor = Color(grey)
    val surfaceColor = if (!isDarkMode) {
        // In light mode a non-blank cardBoxColor goes through Android's parseColor, which throws
        // IllegalArgumentException on a format it does not recognise; a null or blank value falls
        // back to the fixed default.
        if (!subscriptions?.cardBoxColor.isNullOrBlank()) {
            Color(AndroidColor.parseColor(subscriptions?.cardBoxColor))
        } else {
            Color(0xffF1F0EF)
        }
    } else {
        darkModeCardColor
    }

    // Get the color for the button based on the current theme
    val buttonColor = if (!isDarkMode) {
        // buttonColor is read only by the plain Button branch, because the themed branch works out
        // its own accentColor.
        MaterialTheme.colorScheme.primary
    } else {
        Color.Black
    }

    // Compute the text color based on theme mode and availability of card font color
    val textColor = if (!isDarkMode) {
        // Text color follows the same rule as the card color, using cardFontColor in light mode,
        // while dark mode always uses white.
        if (!subscriptions?.cardFontColor.isNullOrBlank()) {
            Color(AndroidColor.parseColor(subscriptions?.cardFontColor))
        } else {
            Color.Black
        }
    } else {
        Color.White
    }

    // Despite its name, this shape is applied to the card background; the button shapes are set
    // separately below.
    val buttonShape = if (subscriptions != null) {
        // Define the shape of the card
        RoundedCornerShape(20.dp) // 20.dp radius for rounded corners
    } else {
        // Define the shape of the card
        RoundedCornerShape(0.dp) // 0.dp radius for sharp corners
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceColor, buttonShape),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        skuHolder?.let { skuHolderNonNullable ->
            skuHolderNonNullable.description?.let {
                Text(
                    modifier = Modifier.padding(start = 10.dp, top = 20.dp, end = 10.dp),
                    text = viewModel.convertIapTitle(skuHolderNonNullable),
                    textAlign = TextAlign.Center,
                    style = textStyle.copy(
                        fontSize = 24.sp,
                        fontWeight = FontWeight(weight = 700),
                        color = textColor,
                        lineHeight = 39.2.sp,
                    )
                )
            }

        }
        skuHolder?.let {
            val promotionalTitle = viewModel.convertIapPromotionalTitle(it)
            // When the view model returns null or empty, the Text is not emitted at all, so its
            // 8dp top padding does not appear either.
            if (!promotionalTitle.isNullOrEmpty()) {
                Text(
                    modifier = Modifier.padding(top = 8.dp),
                    text = promotionalTitle,
                    textAlign = TextAlign.Center,
                    style = textStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight(weight = 400),
                        color = textColor,
                        lineHeight = 25.2.sp,
                    )
                )
            }
        }

        // The price line is shown for every non-null holder, with no check on the converted text.
        skuHolder?.let {
            Text(
                modifier = Modifier.padding(8.dp),
                text = viewModel.convertIapPrice(it),
                textAlign = TextAlign.Center,
                style = textStyle.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight(weight = 400),
                    color = textColor,
                    lineHeight = 25.2.sp,
                )
            )
        }
        // Without theme settings the label is the raw string resource, while the themed branch
        // passes it through TranslateString first.
        if (subscriptions == null) {
            Button(
                onClick = {
                    viewModel.startPurchase(context, skuHolder)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 32.dp, top = 10.dp, end = 32.dp, bottom = 20.dp),
                colors = ButtonDefaults.buttonColors(buttonColor),
                shape = RectangleShape,
            ) { Text(text = stringResource(R.string.ps_subscribe)) }
        } else {

            // If getTranslation returns null, this card shows no purchase button at all.
            TranslateString.getTranslation(stringResource(R.string.ps_subscribe))?.let {  translation ->
                val accentColor = if (!isDarkMode) {
                    // In light mode a non-blank accentColor is parsed, otherwise the theme primary
                    // is used, and dark mode uses black, just as buttonColor does.
                    if (!subscriptions.accentColor.isNullOrBlank()) {
                        Color(AndroidColor.parseColor(subscriptions.accentColor))
                    } else {
                        MaterialTheme.colorScheme.primary
                    }
                } else {
                    Color.Black
                }

                FilledButton(
                    displayText = translation,
                    modifier = Modifier.fillMaxWidth().padding(start = 32.dp, top = 10.dp, end = 32.dp, bottom = 20.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accentColor, contentColor = textColor),
                    textStyle = textStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight(weight = 700),
                        color = textColor,
                        textAlign = TextAlign.Center,
                        lineHeight = 25.2.sp,
                    ),
                    contentPadding = PaddingValues(top = 10.dp, bottom = 10.dp)
                ) {
                    // This is the same purchase call as the plain button, using the context
                    // captured from LocalContext at composition.
                    viewModel.startPurchase(context, skuHolder)
                }
            }
        }
    }
}
