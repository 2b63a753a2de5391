/*
 * Builds the app's root screen: a Scaffold whose top bar, bottom bar, navigation host and audio
 * sheets appear only once a config is present, plus a paywall dialog that can show whether or not
 * a config is present. View model LiveData drives the paywall and SKU list, and the audio banner
 * state and the AudioSheets callback both write audioIsShowing, which is passed to AppNavHost as
 * hideAudio. Two coroutines start when the screen enters composition: one turns screen events into
 * navigation, the other requests config and SKUs and then listens to the action bus.
 * createTopNavigationItem turns header tab entries from the config into top bar items by matching
 * their lowercased type.
 */
package com.app.parentapp.screens.basescreen

import android.app.Activity
import android.util.Log
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import com.app.parentapp.R
import com.app.parentapp.navigation.AppNavHost
import com.app.parentapp.navigation.BottomNavBar
import com.app.parentapp.navigation.NavigationItem
import com.app.parentapp.navigation.convertToTopBarItem
import com.app.parentapp.screens.settings.subscriptions.SubscriptionsDialog
import com.app.parentapp.util.HelpfulUtils
import com.app.parentapp.viewmodels.PaymentsViewModel
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.navigation.TopActionBar
import com.sollario.livesdk.navigation.TopNavigationItem
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.ui.shared.AudioSheets
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel

/**
 * hideNavBars removes both bars, isEditionsTab removes only the top bar, and hideBottomNav is
 * passed as state so that changing its value recomposes the bottom bar without the caller
 * rebuilding this call.
 */
@Composable
fun BaseScreenContent(
    viewModel: SimpleBaseScreenViewModel,
    appConfigState: AppConfig?,
    navController: NavHostController,
    isEditionsTab: Boolean,
    hideNavBars: Boolean,
    fragmentManager: FragmentManager,
    showSettingsBar: Boolean,
    startScreen: String,
    audioViewModel: AudioSheetsViewModel,
    showingTopicSelector: Boolean,
    hideBottomNav: MutableState<Boolean>
) {
    // Runs on every recomposition; the config is logged by hashCode so a new config object can be
    // told apart from the same one.
    Log.d(
        "LiveSDK",
        "BaseScreenContent recomposed - appConfigState: ${appConfigState?.hashCode()}, isEditionsTab: $isEditionsTab, hideNavBars: $hideNavBars, showSettingsBar: $showSettingsBar, startScreen: $startScreen, showingTopicSelector: $showingTopicSelector, hideBottomNav: ${hideBottomNav.value}"
    )

    // Observe LiveData as Compose state
    val showPaywall = viewModel.shownPaywall.observeAsState()
    // Null until the view model first posts SKUs; it is handed to the paywall dialog as it is.
    val skus = viewModel.skus.observeAsState()
    // Null when no back-press owner is provided, in which case the remembered back callback does
    // nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Starting at Disabled means the first frame treats audio as off until the LiveData emits.
    val audioBannerState = audioViewModel.audioBannerState.observeAsState(AudioBannerStates.Disabled)

    Log.d(
        "LiveSDK",
        "BaseScreenContent observed states - shownPaywall: ${showPaywall.value}, skus: ${skus.value?.size}, audioBannerState: ${audioBannerState.value}"
    )

    // Remembered once; keeps the dispatcher from the first composition
    val onBackPressed = remember {
        {
            dispatcher?.onBackPressed()  // Default behavior for back navigation
        }
    }
    // Add state variable to track audio visibility
    val audioIsShowing = remember { mutableStateOf<Boolean>(false) }

    Log.d(
        "LiveSDK",
        "BaseScreenContent - audioIsShowing: ${audioIsShowing.value}"
    )

    // Effect to hide audio when banner state becomes disabled
    LaunchedEffect(audioBannerState.value) {
        // The key makes this run only when the banner state changes, and the guard skips a write
        // when the flag is already false. Example: Enabled changes to Disabled while a sheet is
        // open, so audioIsShowing flips from true to false and AppNavHost gets hideAudio = false.
        if (audioBannerState.value == AudioBannerStates.Disabled && audioIsShowing.value) {
            Log.d(
                "LiveSDK",
                "LaunchedEffect setting audioIsShowing to false (audioBannerState: ${audioBannerState.value})"
            )
            audioIsShowing.value = false
        }
    }

    // The constant key starts this once per entry into composition; collect suspends for the
    // screen's lifetime and is cancelled when the screen leaves. Only Navigate events act;
    // ShowSnackbar and all others are ignored.
    LaunchedEffect(true) {
        viewModel.sharedFlow.collect { event ->
            when (event) {
                is ScreenEvents.Navigate -> {
                    navController.navigate(event.route)
                }

                is ScreenEvents.ShowSnackbar -> {

                }

                else -> {
                    // Handle other ScreenEvents if needed
                }
            }
        }
    }

    LaunchedEffect(Unit) {
        // Both calls are made before collection starts, because collect then suspends this
        // coroutine for as long as it lives.
        viewModel.getAppConfig()
        viewModel.setupSkus()
        ActionEventBus.actionEvents().collect { event ->
            // Events are read but not handled here
            event.event
        }
    }

    val view = LocalView.current
    // Layout previews run in edit mode without a real Activity window, so the status bar work is
    // skipped there.
    if (!view.isInEditMode) {
        val currentContext = view.context
        // A resource flag that chooses between the colour-matching rules below and the plain
        // fallback colour.
        val isMatchingColors = currentContext.resources.getBoolean(R.bool.match_navbar_status_bar_color)
        val isDarkMode = LocalIsDarkMode.current

        // Fallback status bar colour for the current dark/light mode
        val fallbackColor =
            ContextCompat.getColor(
                currentContext,
                if (isDarkMode) R.color.reader_status_bar_dark else R.color.reader_status_bar_light
            )
        // Read here because MaterialTheme is only readable in composition; the SideEffect lambda
        // below uses the captured value.
        val themeBackgroundColor = MaterialTheme.colorScheme.background.toArgb()

        val darkModeColorHex = appConfigState?.header?.backgroundcolor
        // Runs after every successful composition, so the status bar follows theme and config
        // changes. If the context is not an Activity, the cast gives null and nothing is set.
        SideEffect {
            (view.context as? Activity)?.window?.let { window ->
                // Resolve status bar color: if matching, dark mode uses the theme background and light mode
                // the header background; otherwise the fallback colour
                val resolvedStatusBarColor = when {
                    // Worked cases: matching on and dark mode gives the theme background; matching
                    // on, light mode and no header backgroundcolor gives the light fallback;
                    // matching off always gives the fallback.
                    isMatchingColors -> {
                        val baseColor = if (isDarkMode) {
                            themeBackgroundColor
                        } else {
                            // Parse custom background color from config
                            darkModeColorHex?.let {
                                // The fallback also applies if this parse yields null, not only
                                // when the header colour is missing.
                                HelpfulUtils.parseRgbColor(it)
                            } ?: fallbackColor
                        }
                        baseColor
                    }

                    else -> fallbackColor
                }
                // Set status bar background and icon appearance
                window.statusBarColor = resolvedStatusBarColor

                // A light status bar colour switches the system icons to dark so they stay
                // readable, and a dark colour switches them back to light.
                val isLightBg = HelpfulUtils.isLightBackground(resolvedStatusBarColor)
                WindowCompat.getInsetsController(window, view)
                    .isAppearanceLightStatusBars = isLightBg
            }
        }
    }
    // Until the config arrives, none of the bars, the navigation host or the audio sheets are
    // composed.
    if (appConfigState != null) {
        Scaffold(
            topBar = {
                if (!hideNavBars && !isEditionsTab) {
                    // A missing naturalheight gives a toolbar height of 0.
                    TopActionBar(
                        applogo = appConfigState.header?.headerlogo,
                        darkApplogo = appConfigState.header?.darkheaderlogo,
                        backdropColor = appConfigState.header?.backgroundcolor,
                        buttonColor = appConfigState.header?.buttoncolor,
                        toolbarHeight = appConfigState.header?.naturalheight ?: 0,
                        showingTopicSelector = showingTopicSelector,
                        onBackSelectedPressed = remember { { onBackPressed() } },
                        displayBackButton = showSettingsBar,
                        leftNavigationItem = appConfigState.header?.lefttab?.firstOrNull()?.let {
                            // Only the first lefttab entry is used; an unrecognised type yields
                            // null, so no left item is shown.
                            createTopNavigationItem(
                                it.toTopBarNavigationIcon()
                            )
                        },
                        rightActionItem = appConfigState.header?.righttab?.firstOrNull()?.let {
                            createTopNavigationItem(
                                it.toTopBarNavigationIcon()
                            )
                        },
                        onLeftTabClick = { navOption ->
                            navOption?.let {
                                // A null route from the tab is ignored rather than navigated.
                                navController.navigate(navOption)
                            }
                        },
                        onRightTabClick = { navOption ->
                            navOption?.let {
                                navController.navigate(navOption)
                            }
                        }
                    )
                }
            },
            bottomBar = {
                if (!hideNavBars) {
                    // Reading the state inside this slot means a change recomposes the bottom bar
                    // slot.
                    if (!hideBottomNav.value) {
                        BottomNavBar(navController = navController, viewModel)
                    }
                }
            },
        ) { innerPadding ->
            // handle content
            AppNavHost(
                startScreen,
                fragmentManager,
                appConfigState,
                navController,
                innerPadding,
                hideAudio = audioIsShowing.value,
                isEditionsTab
            )


            // Placed after AppNavHost in the same content slot and given the same innerPadding.
            // The remembered callback keeps one lambda across recompositions and writes
            // audioIsShowing, which feeds back into AppNavHost as hideAudio.
            AudioSheets(
                audioViewModel,
                audioViewModel.sdkAudioHelper,
                showView = true,
                padding = innerPadding,
                isShowing = remember {
                    { isShowing: Boolean ->
                        // This callback is invoked when audio show/hide is called
                        Log.d(
                            "LiveSDK",
                            "AudioSheets callback - changing audioIsShowing from ${audioIsShowing.value} to $isShowing"
                        )
                        audioIsShowing.value = isShowing
                    }
                },
            )
        }
    }

    // Comparing with true also covers the null value before the LiveData first emits.
    if (showPaywall.value == true) {
        // Requires viewModel to also be a PaymentsViewModel while the paywall shows, since the
        // hard cast throws otherwise. Dismissing clears the flag and posts PAYWALL_DISMISSED on
        // the bus; signing in calls showLogin before clearing the flag.
        SubscriptionsDialog(
            skus.value, viewModel as PaymentsViewModel,
            onDismissRequest = {
                viewModel.shownPaywall.value = false
                ActionEventBus.sendActionEvent(ActionEvent("PAYWALL_DISMISSED"))
            },
            onSignInRequest = {
                viewModel.showLogin()
                viewModel.shownPaywall.value = false
            },
        )
    }
}
/**
 * Only the config side is lowercased, so a config type of SEARCH becomes search and matches
 * NavigationItem.Search only if that item's type is written in lowercase. Each match converts with
 * the entry's value, tabIcon and darkTabIcon.
 */
fun createTopNavigationItem(topNavigationItem: TopNavigationItem): TopNavigationItem? {
    return when (topNavigationItem.type?.lowercase()) {
        NavigationItem.Live.type -> {
            NavigationItem.Live.convertToTopBarItem(
                topNavigationItem.value,
                topNavigationItem.tabIcon,
                topNavigationItem.darkTabIcon
            )
        }
        NavigationItem.Editions.type -> {
            NavigationItem.Editions.convertToTopBarItem(
                topNavigationItem.value,
                topNavigationItem.tabIcon,
                topNavigationItem.darkTabIcon
            )
        }
        NavigationItem.Play.type -> {
            NavigationItem.Play.convertToTopBarItem(
                topNavigationItem.value,
                topNavigationItem.tabIcon,
                topNavigationItem.darkTabIcon
            )
        }
        NavigationItem.MyContent.type -> {
            NavigationItem.MyContent.convertToTopBarItem(
                topNavigationItem.value,
                topNavigationItem.tabIcon,
                topNavigationItem.darkTabIcon
            )
        }
        NavigationItem.Settings.type -> {
            NavigationItem.Settings.convertToTopBarItem(
                topNavigationItem.value,
                topNavigationItem.tabIcon,
                topNavigationItem.darkTabIcon
            )
        }
        NavigationItem.TopicSelector.type -> {
            NavigationItem.TopicSelector.convertToTopBarItem(
                topNavigationItem.value,
                topNavigationItem.tabIcon,
                topNavigationItem.darkTabIcon
            )
        }
        NavigationItem.Search.type -> {
            NavigationItem.Search.convertToTopBarItem(
                topNavigationItem.value,
                topNavigationItem.tabIcon,
                topNavigationItem.darkTabIcon
            )
        }
        NavigationItem.Watch.type -> {
            NavigationItem.Watch.convertToTopBarItem(
                topNavigationItem.value,
                topNavigationItem.tabIcon,
                topNavigationItem.darkTabIcon
            )
        }
        else -> {
            // Types matching no NavigationItem give null, which the top bar receives as no item.
            null
        }
    }
}
