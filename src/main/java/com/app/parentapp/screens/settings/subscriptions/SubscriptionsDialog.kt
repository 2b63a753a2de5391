/*
 * Shows a full-screen subscription dialog with an optional logo bar and a scrollable subscription
 * page. SubscriptionsDialog reads the subscription theme and header settings from the view model's
 * appConfig and picks a background for the page. It passes the SKU list, theme, dismiss callback
 * and sign-in callback down to SubscribePage. SubscriptionsTopBar draws the logo and a back arrow
 * that closes the dialog.
 */
package com.app.parentapp.screens.settings.subscriptions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.app.parentapp.viewmodels.PaymentsViewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sollario.livesdk.payments.SKUHolder
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.ui.theme.localIsDarkMode

/**
 * skuHolder defaults to null and is passed to SubscribePage unchanged, so this composable does no
 * filtering of an empty or missing list.
 */
@Composable
fun SubscriptionsDialog(
    skuHolder: List<SKUHolder>? = null,
    viewModel: PaymentsViewModel,
    onDismissRequest: () -> Unit,
    onSignInRequest: (() -> Unit)
){
    // remember has no keys, so the theme is read once when the dialog first composes; later
    // changes to appConfig do not reach this dialog while it stays shown.
    val theme = remember { mutableStateOf(viewModel.appConfig?.app?.theme?.themesubscription) }
    // runCatching turns any exception from parsing either colour into a null list, so one bad or
    // missing colour drops the whole gradient rather than crashing the dialog.
    val gradientColors = runCatching {
        listOf(
            Color(android.graphics.Color.parseColor(theme.value?.background?.color1)),
            Color(android.graphics.Color.parseColor(theme.value?.background?.color2)),
        )
    }.getOrNull()
    // Only light mode can get the gradient; dark mode always uses the plain theme background,
    // whatever colours are configured.
    val customModifier: Modifier = if(!localIsDarkMode.current) {
        if(!theme.value?.background?.color1.isNullOrBlank() &&
            !theme.value?.background?.color2.isNullOrBlank() && gradientColors != null) {
            // parseColor throws IllegalArgumentException for strings it cannot parse, so the
            // gradient is used only when both colours parsed.
            Modifier.background(
                Brush.verticalGradient(
                    gradientColors
                )
            )
        } else Modifier.background(MaterialTheme.colorScheme.background)
    } else Modifier.background(MaterialTheme.colorScheme.background)


    // usePlatformDefaultWidth = false removes the platform's default dialog width, so the Card's
    // fillMaxSize can cover the whole window.
    Dialog(
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
        onDismissRequest = onDismissRequest
    ) {
        Card(
            shape = RectangleShape,
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            //Top App Bar
            if (viewModel.appConfig?.header?.naturalheight != null) {
                // Shown only when appConfig, header and naturalheight are all set.
                SubscriptionsTopBar(
                    viewModel.appConfig?.header?.headerlogo,
                    viewModel.appConfig?.header?.darkheaderlogo,
                    viewModel.appConfig?.header?.naturalheight!!,
                    onDismissRequest
                )
            }

            // The background sits ahead of verticalScroll in the chain, so the gradient fills the
            // visible area and does not move while the content scrolls.
            Column(modifier = customModifier.then(Modifier
                .fillMaxHeight()
                .padding(top = 0.dp)
                .verticalScroll(rememberScrollState())), // Make content scrollable
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                // The trailing lambda only forwards to onSignInRequest; closing goes through
                // onDismissRequest, the same callback the dialog and the top bar's back arrow use.
                SubscribePage(viewModel, skuHolder, theme.value, onDismissRequest){
                    onSignInRequest()
                }
            }
        }
    }
    // The key is a constant, so tracking runs once each time the dialog enters composition and
    // does not run again on recomposition.
    LaunchedEffect(true){
        viewModel.trackInAppPurchaseScreen()
    }
}

/**
 * Draws a centred app bar whose title is the light or dark logo, chosen by localIsDarkMode and
 * loaded with Glide. The logo is drawn toolbarHeight dp tall at 80% of the available width, scaled
 * with ContentScale.Fit. The back arrow is placed in the actions slot, so it sits on the trailing
 * side and calls onBackSelectedPressed.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalGlideComposeApi::class)
@Composable
fun SubscriptionsTopBar(
    applogo: String?,
    darkAppLogo: String?,
    toolbarHeight: Int,
    onBackSelectedPressed: () -> Unit){
    val localPalette = localCustomColorPalette.current

    CenterAlignedTopAppBar(
        title = {
            GlideImage(
                model = if(!localIsDarkMode.current) applogo else darkAppLogo,
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .height(toolbarHeight.dp)
                    .padding(5.dp),
                contentScale = ContentScale.Fit
            )
        },
        actions = {
            IconButton(onClick = { onBackSelectedPressed() },
                content = {Icon(Icons.Filled.ArrowBack, contentDescription = "")})
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            titleContentColor = localPalette.textColor
        )
    )
}
