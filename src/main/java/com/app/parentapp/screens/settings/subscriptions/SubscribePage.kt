/*
 * Renders the subscription purchase screen: a plan list, a sign-in prompt, optional terms text and
 * legal text pinned to the bottom. Whether a ThemeSubscriptions is supplied decides the styling:
 * with one, text and the outline take its foreground color and the config-driven button labels are
 * used; without it, default Material styles and a plain Button appear. Screen width picks a
 * full-width padded layout or a centered 60% column. A payment-screen tracking event is sent once
 * when the page enters composition.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.parentapp.screens.settings.account.FilledButton
import com.app.parentapp.ui.shared.LegalText
import com.app.parentapp.viewmodels.PaymentsViewModel
import com.sollario.livesdk.appconfig.ThemeSubscriptions
import com.sollario.livesdk.payments.SKUHolder
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode

@Composable
fun SubscribePage(
    viewModel: PaymentsViewModel, list: List<SKUHolder>?, subscriptions: ThemeSubscriptions? = null, onBackPressedDispatcher: () -> Unit, onSignInRequest: () -> Unit
) {

    // The secondary-font flag counts only when every link of the config chain is non-null and the
    // flag is true, so a missing config falls back to titleMedium.
    val typography = if (viewModel.appConfig?.app?.theme?.themesubscription?.useSecondaryFont == true) {
        MaterialTheme.typography.labelLarge
    } else {
        MaterialTheme.typography.titleMedium
    }

    val configuration = LocalConfiguration.current

    val widthDp = configuration.screenWidthDp.dp
    // This uses the device screen width, not the space the parent gives. For example, a 411dp
    // phone gets full width with 24dp side insets, while an 800dp tablet gets a 480dp column with
    // no side padding.
    val modRes = if (widthDp < 600.dp) {
        Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp)
    } else {
        Modifier.fillMaxWidth(0.6f)
    }

    // A blank foregroundColor falls back to the palette text color. Any non-blank value must be a
    // string android.graphics.Color.parseColor accepts, or that call throws during composition.
    val popScreenColor = if (subscriptions != null && !subscriptions.foregroundColor.isBlank()) {
        Color(android.graphics.Color.parseColor(subscriptions.foregroundColor))
    } else {
        LocalCustomColorPalette.current.textColor
    }

    // The constant key makes this run once per entry into composition rather than on every
    // recomposition. It runs again only if the page leaves and re-enters the composition.
    LaunchedEffect(true) {
        viewModel.trackPaymentScreenEvent()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The top padding is chained after the width-dependent modifier, so it adds to the side
        // insets rather than replacing them.
        Column(
            modifier = modRes.padding(top = 25.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The nullable SKU list and the chosen typography are passed through unchanged, so the
            // plan rows share this page's font choice.
            SubscriptionsList(
                list, viewModel, subscriptions, typography
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // If any link of the subpage config is null, the fixed fallback label is shown
                // instead.
                Text(
                    text = viewModel.appConfig?.subscriptions?.subpage?.alreadysubscribedtext
                        ?: "Already Subscribed?",
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = if (subscriptions != null) typography.copy(
                        color = popScreenColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(600),
                        lineHeight = 22.4.sp
                    ) else MaterialTheme.typography.bodyMedium
                )

                // The themed branch and the default branch differ in button type, border color,
                // spacing and where the label comes from.
                if (subscriptions != null) {
                    // The container is transparent, so the 1dp border in popScreenColor is the
                    // only visible outline of the button.
                    FilledButton(
                        displayText = viewModel.appConfig?.subscriptions?.subpage?.loginbuttontext
                            ?: "Sign in",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp, top = 16.dp)
                            .border(
                                1.dp, popScreenColor, shape = RoundedCornerShape(2.dp)
                            ),

                        textStyle = typography.copy(
                            color = popScreenColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight(700),
                            textAlign = TextAlign.Center,
                            lineHeight = 25.2.sp
                        ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = LocalCustomColorPalette.current.transparentColor
                        ),
                        onTap = { onSignInRequest() }
                    )

                } else {
                    val isDarkMode = LocalIsDarkMode.current
                    // A var is used so the dark-mode border can be appended conditionally. Because
                    // the border comes after the padding, the outline surrounds the padded button
                    // area, not the outer margins.
                    var modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 32.dp, end = 32.dp, top = 10.dp, bottom = 20.dp)
                    // Dark mode gets a white outline around the button
                    if (isDarkMode) {
                        modifier = modifier.then(
                            Modifier.border(
                                width = 1.dp,
                                color = Color.White,
                                shape = RoundedCornerShape(2.dp)
                            )
                        )
                    }

                    Button(
                        onClick = { onSignInRequest() },
                        modifier = modifier,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (!isDarkMode) {
                                // In light mode the button gets this solid container color. In
                                // dark mode it is transparent and only the white border shows.
                                Color(android.graphics.Color.parseColor("#b0b0b0"))
                            } else {
                                LocalCustomColorPalette.current.transparentColor
                            },
                        ),
                        shape = RectangleShape,

                    ) {
                        // Unlike the themed branch, this label is fixed and ignores
                        // loginbuttontext from the config.
                        Text(
                            text = "Sign in",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp, end = 8.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                }

                // Terms appear only when the config provides them. An empty string still produces
                // a Text carrying its 30dp top padding.
                viewModel.appConfig?.subscriptions?.subpage?.terms?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 30.dp),
                        textAlign = TextAlign.Center,
                        style = if (subscriptions != null) {
                            // Themed terms use a fixed muted color and a tighter line height. The
                            // default branch only shrinks the font size.
                            MaterialTheme.typography.bodySmall.copy(
                                color = Color(0xFF8E8D94),
                                fontWeight = FontWeight(400),
                                fontSize = 10.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 16.8.sp
                            )
                        } else {
                            MaterialTheme.typography.bodySmall.copy(
                                fontSize = 10.sp
                            )
                        }
                    )
                }
            }

        }
        // The weighted spacer takes the leftover height of the fill-max-size column, pushing the
        // divider and legal text to the bottom of the screen.
        Spacer(Modifier.weight(1f))

        Divider(
            modifier = Modifier.padding(top = 16.dp),
            thickness = 2.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // The legal text shares popScreenColor, so it follows the theme foreground when one is
        // supplied and the palette text color otherwise.
        LegalText(
            viewModel = viewModel,
            typography.copy(
                color = popScreenColor,
                fontSize = 14.sp,
                lineHeight = 19.6.sp
            )
        )
        // A padding-only Spacer has no content, so this simply reserves 52dp of empty space below
        // the legal text.
        Spacer(Modifier.padding(bottom = 52.dp))
    }
}
