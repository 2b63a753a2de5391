package com.app.parentapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel
import com.app.parentapp.R
import com.app.parentapp.screens.settings.AirshipPushSettings
import com.app.parentapp.screens.settings.PushSettings
import com.app.parentapp.screens.settings.ReadingSettings
import com.app.parentapp.screens.settings.account.LoginPage
import com.app.parentapp.screens.settings.account.MyAccountPage
import com.app.parentapp.screens.settings.account.MyAccountView
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.ThemeSettings
import com.sollario.livesdk.navigation.TopActionBar
import com.sollario.livesdk.screens.topicselector.TopicSelector
import com.sollario.livesdk.ui.shared.Breadcrumb
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.utilities.ColourUtils
import kotlinx.coroutines.launch

@Composable
fun OnBoardingScreen (
    appConfig: AppConfig,
    model: SettingsScreenViewModel = hiltViewModel(),
    close: (startScreen: String) -> Unit,
    fragmentManager: FragmentManager,
) {
    model.appConfig = appConfig
    // The page count is read from the config through this lambda. A missing onboarding list gives
    // 0 pages.
    val pagerState = rememberPagerState(pageCount = {
        appConfig.app?.onboarding?.size ?: 0
    }, initialPage = 0)
    val settings = appConfig.app?.theme?.helperScreens ?: null
    val coroutineScope = rememberCoroutineScope()
    // Resolved here during composition because stringResource cannot be called inside the click
    // lambdas that fall back to it.
    val liveTabString = stringResource(id = R.string.ps_boarding_live)

    Column ( modifier = Modifier.background(MaterialTheme.colorScheme.background)) {
        TopActionBar(
            applogo = appConfig.header?.headerlogo,
            darkApplogo = appConfig.header?.darkheaderlogo,
            backdropColor = appConfig.header?.backgroundcolor,
            buttonColor = appConfig.header?.buttoncolor,
            toolbarHeight = appConfig.header?.naturalheight!!,
            showingTopicSelector = false,
            onBackSelectedPressed = {
                model.closeOnboarding()

                val preferedScreen = model.readerPref.value ?: liveTabString
                close(preferedScreen)
            }
        )
        // The weight makes the pager fill the space left after the button and breadcrumbs, keeping
        // those at the bottom.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(0.99f)) { index ->
            val page = appConfig.app?.onboarding?.get(index)?.header
            val desc = appConfig.app?.onboarding?.get(index)?.description
            // A missing or unknown type still takes up a pager page and a breadcrumb, but shows an
            // empty background.
            when (appConfig.app?.onboarding?.get(index)?.type ?: "") {
                "topics" -> {
                    TopicSelector()
                }
                "push" -> {
                    val ppc = appConfig.app?.airshipConfig?.pushPreferenceCenterID
                    // A null or empty preference centre ID falls back to the built-in push
                    // settings.
                    if (ppc.isNullOrEmpty()) {
                        PushSettings(model,
                            title = TranslateString.getTranslation("pushNotifications"),
                            description = TranslateString.getTranslation("chooseTopicsPush"))
                    } else {
                        AirshipPushSettings(
                            preferenceCenterId = ppc,
                            fragmentManager = fragmentManager,
                            title = TranslateString.getTranslation("pushNotifications"),
                            description = TranslateString.getTranslation("chooseTopicsPush")
                        )
                    }
                }
                "login" -> {
                    val context = LocalContext.current

                    // Observing the sign-in state recomposes this page when the user signs in or
                    // out, switching between the account and login views.
                    val loggedIn = model.signedIn.observeAsState()
                    Column {
                        Text(text = page ?: "",
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLarge,
                            )
                        Text(text = desc ?: "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall,
                            )
                        // A null value, before the sign-in state has been observed, counts as
                        // signed out.
                        if (loggedIn.value == true) {
                            MyAccountPage(viewModel = model,
                                appConfig = appConfig,
                                showSubscriptionError = false,
                                deleteAccountPressed = {
                                    model.deleteAccount(context = context)
                                })
                        } else {
                            if (model.loginManager?.getSelectedLoginSystem(null)?.requiresCredentials() == true) {
                                MyAccountView(model,
                                    model.appConfig)
                            } else {
                                LoginPage(model,
                                    model.appConfig,
                                    deleteAccountPressed = { },
                                    subscribePressed = {  model.shownPaywall.value = true },
                                    termsPressed = {  })
                            }
                        }
                    }
                }
                "tabselector" -> {
                    ReadingSettings(model, title = page ?: "", description = desc ?: "")
                }
                else -> {
                    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {}
                }
            }
        }
        val interactionSource = remember { MutableInteractionSource() }
        val darkMode = LocalIsDarkMode.current

        // In dark mode the configured button colour is ignored.
        val buttonBackground = if (darkMode) {
            MaterialTheme.colorScheme.primary
        } else {
            // A blank colour string falls back to the theme primary colour, the same as a missing
            // one.
            if (settings?.buttonColor != null && settings?.buttonColor?.isNotBlank() == true) {
                Color(ColourUtils.convertRgbToColour(settings?.buttonColor))
            } else {
                MaterialTheme.colorScheme.primary
            }
        }

        // Read preference from view model
        fun setButtonOptionClick() {
            // Treats the last page as finished, so the click closes onboarding instead of paging.
            // With 3 pages that is page 2 (2 >= 3 - 1). With no pages the check is 0 >= -1, so the
            // first click closes straight away.
            if (pagerState.currentPage >= pagerState.pageCount - 1) {
                model.closeOnboarding()

                // Falls back to the live tab when no reader preference has been stored yet.
                val preferedScreen = model.readerPref.value ?: liveTabString
                close(preferedScreen)
            } else {
                // scrollToPage suspends, so it runs in the screen's coroutine scope. It jumps to
                // the next page without animating.
                coroutineScope.launch {
                    pagerState.scrollToPage(pagerState.currentPage + 1)
                }
            }
        }

        Button(
            onClick = {
                setButtonOptionClick()
            },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .height(30.dp)
                .width(IntrinsicSize.Min)
                .padding(start = 16.dp, end = 16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = buttonBackground)
            ) {
            // Uses the same last-page test as the click handler, so the label shows "done" exactly
            // when a click will close onboarding.
            Text(text = (if (pagerState.currentPage >= pagerState.pageCount - 1) TranslateString.getTranslation(stringResource(id = R.string.ps_boarding_done)) else TranslateString.getTranslation(stringResource(id = R.string.ps_boarding_next))) ?: "",
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
                color = LocalCustomColorPalette.current.inverseTextColor)
        }

        // A single page gets no breadcrumb row, only a fixed gap under the button.
        if (pagerState.pageCount > 1) {
            OmBreadcrumbs(pagerState.currentPage, pagerState.pageCount, settings)
        } else {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }

}

/**
 * Draws one dot per page and marks the dot at currentPage as active.
 */
@Composable
private fun OmBreadcrumbs(currentPage: Int, pageCount: Int, settings: ThemeSettings?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        repeat(pageCount) { index ->
            Breadcrumb(active = index == currentPage, settings = settings)
            // Adds a spacer between dots only, so 3 pages give 2 gaps.
            if (index != pageCount - 1) {
                Spacer(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp))
            }
        }
    }
}
