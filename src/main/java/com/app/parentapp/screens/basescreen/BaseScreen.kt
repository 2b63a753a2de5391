/*
 * Builds the app's root screen: remembered flags decide which bars, tabs and overlays are visible,
 * and the content, helper/onboarding overlays and audio UI are layered on one surface. The flags
 * are written from three places: an `ActionEventCollector` fed by `ActionEventBus`, a
 * destination-changed listener on the nav controller that recomputes them from the current route,
 * and the overlay actions, which get the same state holders. Overlays wait until `loadBaseScreen`
 * sets `isReady`. Helper screens take priority over onboarding, and `updateFirstLoad` runs only
 * when neither is shown.
 */
package com.app.parentapp.screens.basescreen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.navigation.NavHostController
import com.app.parentapp.bus.AppEventBus
import com.app.parentapp.bus.AppUpdateEvent
import com.app.parentapp.controllers.AppController
import com.app.parentapp.screens.OnBoardingScreen
import com.app.parentapp.util.HelpfulUtils
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.enums.AudioBannerStates
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.ui.audio.AudioOverlay
import com.sollario.livesdk.ui.audio.AudioQueue
import com.sollario.livesdk.ui.shared.HelperScreens
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.viewmodels.AudioSheetsViewModel
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.app.parentapp.navigation.Screens as AppScreens

@Composable
fun BaseScreen(
    navController: NavHostController,
    config: AppConfig?,
    startScreen: String,
    audioViewModel: AudioSheetsViewModel,
    fragmentManager: FragmentManager,
    getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
) {

    // Starts true, so the onboarding check in the composition body is skipped until the launch
    // effect below sets the real answer.
    val showHelperScreens = remember { mutableStateOf(true) }
    val showBoardingScreens = remember { mutableStateOf(false) }
    val wasFromHelperScreens = remember { mutableStateOf(false) }
    val wasFromEditions = remember { mutableStateOf(false) }

    // Starts null and is handed only to the action collector, which reads and writes it.
    val mPostLoginListener = remember {
        mutableStateOf<ISecurityCheckListener?>(null)
    }

    // Without a key, `remember` keeps the first `config` for the composable's lifetime, so later
    // arguments never reach this state; only code holding the state object can change it.
    val appConfig = remember {
        mutableStateOf(config)
    }

    val context = LocalContext.current
    // Also built once with the initial `config` and nav controller and kept across recompositions.
    val viewModel = remember {
        mutableStateOf(
            SimpleBaseScreenViewModel(
                context = context,
                appConfigResponse = config,
                getAppConfigResponseUseCase = getAppConfigResponseUseCase,
                navController = navController
            )
        )
    }

    // `collect` suspends for as long as the composable is composed, so the collector keeps
    // receiving events until the effect is cancelled when it leaves composition.
    LaunchedEffect(Unit) {
        ActionEventBus.actionEvents().collect(
            ActionEventCollector(
                navController = navController,
                appConfigResponse = config,
                wasFromHelperScreens = wasFromHelperScreens,
                wasFromEditions = wasFromEditions,
                mPostLoginListener = mPostLoginListener,
                appConfig = appConfig,
                viewModel = viewModel,
                showBoardingScreens = showBoardingScreens,
                showHelperScreens = showHelperScreens,
            )
        )
    }

    val hideBottomNav = remember {
        mutableStateOf(false)
    }

    val isEditionsTab = remember {
        mutableStateOf(false)
    }
    val hideNavBars = remember {
        mutableStateOf(false)
    }

    val isLiveTab = remember {
        mutableStateOf(false)
    }

    val isSettingsTab = remember {
        mutableStateOf(false)
    }

    // Only the exact start route "SDKROUTE" starts true; after that the destination listener
    // overwrites it.
    val showingTopicSelector = remember {
        mutableStateOf(startScreen == "SDKROUTE")
    }

    val ignoreFirstShowingOfOnboarding = remember {
        mutableStateOf(false)
    }

    val isReady = remember {
        mutableStateOf(false)
    }

    val lastRoute = remember {
        mutableStateOf("")
    }

    // Recomputes only when `isSettingsTab` or `lastRoute` changes; for example, a route containing
    // the topic selector route shows the bar even outside the settings tab.
    val showSettingsBar: State<Boolean> = remember {
        derivedStateOf {
            isSettingsTab.value || lastRoute.value.contains(Screens.TopicSelectorScreen.route)
        }
    }

    LaunchedEffect(Unit) {
        viewModel.value.fetchBottomNavigationItems(context)
    }

    with(audioViewModel) {
        // Reads `Disabled` until the LiveData emits a value.
        val viewState by audioBannerState.observeAsState(AudioBannerStates.Disabled)

        // This runs on every recomposition: while onboarding isn't suppressed and helper screens
        // are off, `showBoardingScreens` is re-derived from the current config.
        if (!ignoreFirstShowingOfOnboarding.value) {
            if (!showHelperScreens.value) {
                showBoardingScreens.value = viewModel.value.shouldShowOnBoardingScreens(appConfig.value)
            }
        }

        LaunchedEffect(true) {
            viewModel.value.trackInitialLaunchEvents()
        }

        LaunchedEffect(true) {
            // Any result other than true hides the helper screens, which lets the onboarding check
            // above take effect.
            showHelperScreens.value = viewModel.value.shouldShowHelperScreens() == true

            // The listener is registered once and runs on each navigation, so every flag below is
            // recalculated from `destination.route`, with a null route read as "".
            navController.addOnDestinationChangedListener { _, destination, _ ->
                lastRoute.value = destination.route.orEmpty()

                // True only for an editions route while a feed edition is active and has no
                // archive.
                isEditionsTab.value = lastRoute.value.contains(AppScreens.EditionsTab.route) && HelpfulUtils.isFeedEdition && !HelpfulUtils.hasFeedEditionArchive

                // These are substring matches: a webview route counts unless it is the tab
                // variant, and a search route counts unless it contains "_bottom".
                hideNavBars.value = destination.route.orEmpty().run {
                    contains("article_screen") || contains(
                        "gallery_screen"
                    ) || contains(
                        "podcast_viewer"
                    ) || contains(
                        "puzzle_viewer"
                    ) || (contains(Screens.Webview.route) && !contains(Screens.WebviewTab.route)) || contains(
                        AppScreens.OnBoardScreen.route
                    ) || (contains(AppScreens.SearchScreen.route) && !contains("_bottom")) || contains(
                        Screens.WebviewLoader.route
                    ) || contains(
                        Screens.CommentingScreen.route
                    ) ||
                            contains(AppScreens.KioskScreen.route)
                }

                // Hidden bars detach the SDK audio helper's listener.
                if (hideNavBars.value) {
                    SollaRioSdk.sollaRioSdkContainer.audioHelper.removeListener()
                }

                // Any "_bottom" route keeps the bottom nav. For other routes, the first path
                // segment is looked up in the top navigation; for example, "news/42" checks
                // "news", and a match hides the bottom nav.
                if (destination.route?.contains("_bottom") == true) {
                    hideBottomNav.value = false
                } else {
                    hideBottomNav.value =
                        AppController.getTopNavigation(appConfig.value)
                            .contains(lastRoute.value.substringBefore("/"))
                }

                // Other parts of the app learn the new route through this event.
                AppEventBus.sendActionEvent(
                    AppUpdateEvent(
                        lastRoute.value
                    )
                )

                // Matches any route containing "live", not just one tab route.
                isLiveTab.value = lastRoute.value.contains("live")
                isSettingsTab.value = lastRoute.value.contains("settings")

                // Live and settings tabs flag the topic selector, except on the selector route itself
                val isTopicSelectorRoute = lastRoute.value.contains(Screens.TopicSelectorScreen.route)
                val topicSelectorValue = (isLiveTab.value || isSettingsTab.value) && !isTopicSelectorRoute
                // Example: "live_bottom" gives true, while the topic selector route gives false
                // even when it also contains "settings".
                if (showingTopicSelector.value != topicSelectorValue) {
                    showingTopicSelector.value = topicSelectorValue
                }

                // Reaching the live tab clears the suppression, so the onboarding check in the
                // body can run again.
                if (isLiveTab.value) {
                    ignoreFirstShowingOfOnboarding.value = false
                }
            }
        }

        // Keeps a no-op observer on `signInSelected` while this screen is composed and removes it
        // in `onDispose`, so the observer cannot outlive the composable.
        DisposableEffect(Unit) {
            val signInObserver = Observer<Any?> { }
            AppController.signInSelected.observeForever(signInObserver)
            onDispose {
                AppController.signInSelected.removeObserver(signInObserver)
            }
        }

        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // Overlays below stay hidden until this load sets `isReady`.
            LaunchedEffect(true) {
                loadBaseScreen(
                    viewModel = viewModel,
                    isReady = isReady,
                )
            }

            // Main Content
            BaseScreenContent(
                viewModel = viewModel.value,
                appConfigState = appConfig.value,
                navController = navController,
                isEditionsTab = isEditionsTab.value,
                hideNavBars = hideNavBars.value,
                fragmentManager = fragmentManager,
                showSettingsBar = showSettingsBar.value,
                startScreen = startScreen,
                audioViewModel = audioViewModel,
                showingTopicSelector = showingTopicSelector.value,
                hideBottomNav = hideBottomNav,
            )

            // Helpful Overlays
            if (isReady.value) {
                // The three actions get the same state holders, so their callbacks can turn off
                // helper screens and switch on onboarding or login.
                if (showHelperScreens.value) {
                    HelperScreens(appConfigState = appConfig.value,
                        ShowOnboardingAction(
                            ignoreFirstShowingOfOnboarding,
                            viewModel,
                            appConfig,
                            showBoardingScreens,
                            showHelperScreens
                        ),
                        ShowPaywallAction(
                            ignoreFirstShowingOfOnboarding,
                            viewModel,
                            appConfig,
                            showHelperScreens
                        ),
                        ShowLoginAction(
                            ignoreFirstShowingOfOnboarding,
                            viewModel,
                            appConfig,
                            wasFromHelperScreens,
                            showHelperScreens
                        )
                    )
                } else {
                    if (showBoardingScreens.value) {
                        // Onboarding is skipped while the config is null.
                        appConfig.value?.let {
                            OnBoardingScreen(
                                it,
                                close = DismissBoardingAction(
                                    viewModel,
                                    appConfig,
                                    showHelperScreens,
                                    showBoardingScreens
                                ),
                                fragmentManager = fragmentManager
                            )
                        }
                    } else {
                        // Called during composition, so it runs again on each recomposition in
                        // which neither overlay is shown.
                        viewModel.value.updateFirstLoad(appConfig.value)
                    }
                }
            }
        }

        // Drawn after the surface, so it sits above the content and overlays; it needs a non-null
        // config.
        appConfig.value?.let {
            AudioOverlay(
                appConfig = it,
                viewModel = audioViewModel,
                sdkAudioHelper = sdkAudioHelper,
            )
        }

        // The queue appears only in the banner-details state; `this@with` is `audioViewModel`.
        if (viewState == AudioBannerStates.AudioBannerDetails) {
            AudioQueue(
                viewModel = this@with,
                sdkAudioHelper = sdkAudioHelper
            )
        }
    }
}
