/*
 * Builds the settings screen: a row of tabs over a horizontal pager, where each page is either an
 * account page or a list of settings rows, with inner settings pages and paywall, paper-code and
 * account-delete dialogs shown over it. SettingsTabScreen reads tabs, SKUs, sign-in and display
 * state from the view model's LiveData and starts loading them once when first composed. It keeps
 * selectedPage and the pager in step both ways: tab taps scroll the pager, and pager movement
 * updates selectedPage. SettingTabs draws a phone or tablet tab row whose indicator is sized from
 * text widths that SetupTabs measures, so both work on the same textWidths list.
 * SettingsInnerPages covers the pager with a sub-screen chosen by the display state, and a back
 * press first closes that sub-screen before it leaves the screen.
 */
package com.app.parentapp.screens

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import coil.compose.rememberAsyncImagePainter
import com.app.parentapp.R
import com.app.parentapp.controllers.AppController
import com.app.parentapp.screens.settings.AirshipPushSettings
import com.app.parentapp.screens.settings.DarkmodeSettings
import com.app.parentapp.screens.settings.DataUsage
import com.app.parentapp.screens.settings.DeveloperSettings
import com.app.parentapp.screens.settings.EditionsSettings
import com.app.parentapp.screens.settings.PushSettings
import com.app.parentapp.screens.settings.ReadingSettings
import com.app.parentapp.screens.settings.SettingsDisplayState
import com.app.parentapp.screens.settings.account.LoginPage
import com.app.parentapp.screens.settings.account.MyAccountPage
import com.app.parentapp.screens.settings.account.MyAccountView
import com.app.parentapp.screens.settings.subscriptions.PaperCodeDialog
import com.app.parentapp.screens.settings.subscriptions.SubscribedScreen
import com.app.parentapp.screens.settings.subscriptions.SubscriptionsDialog
import com.app.parentapp.viewmodels.SettingsItem
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.Theme
import com.sollario.livesdk.appconfig.ThemeSubscriptions
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.screens.topicselector.TopicSelector
import com.sollario.livesdk.ui.shared.CustomScrollableTabRow
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.ComposableLifecycle
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.translation.TranslateString
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * showPaywall opens the subscription dialog on entry, and showMyAccount moves to the first login
 * tab once tabs have loaded. contentAccessLevel and uniqueId are only stored on the view model,
 * and fragmentManager is only passed on to the push settings page.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SettingsTabScreen(
    showPaywall: Boolean = false,
    showMyAccount: Boolean = false,
    contentAccessLevel: String? = "",
    uniqueId: String? = "",
    navController: NavController,
    appConfig: AppConfig,
    showSubscriptionError: Boolean,
    model: SettingsScreenViewModel = hiltViewModel(),
    fragmentManager: FragmentManager
) {

    // The single index that both the tab row and the pager follow; it is written by tab taps, the
    // login jump, the paywall dismiss and pager movement.
    var selectedPage by remember { mutableIntStateOf(0) }
    var showAccountDelete by remember { mutableStateOf(false) }
    val tabs by model.tabs.observeAsState()
    val skus by model.skus.observeAsState()
    // The pager calls the page-count lambda, so the count follows tabs as they load; while tabs is
    // still null the pager has one page.
    val pagerState = rememberPagerState { tabs?.size ?: 1 }
    val onBackPressedDispatcher =
        LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val displayState by model.displayState.observeAsState()
    val toolBarState by model.toolBarState.observeAsState()
    val context = LocalContext.current
    val shownPaywall by model.shownPaywall.observeAsState()
    val resetTopNavigation by model.resetTopNavigation.observeAsState()
    var shouldResetNavigation by remember { mutableStateOf(false) }
    val shownPaperCode by model.shownPaperCode.observeAsState()

    // The reset in onResume runs only after the trailing lambda has set shouldResetNavigation;
    // nothing ever sets the flag back to false, so every later resume resets again.
    ComposableLifecycle(onResume = {
        if (shouldResetNavigation) {
            model.resetTopNavigation()
        }
    }) {
        shouldResetNavigation = true
    }
    // Always enabled, so back never falls through to the default handling. While the settings
    // toolbar is showing, back resets the toolbar and sets the display state to Disabled, which
    // fades out SettingsInnerPages; otherwise it marks the settings page closed and navigates up.
    BackHandler(true) {
        if (toolBarState == ToolBarState.SETTINGBAR) {
            model.resetToolbarState()
            model.setDisplayState(SettingsDisplayState.Disabled)
        } else {
            AppController.settingsPageOpen(false)
            navController.navigateUp()
        }
    }
    DisposableEffect(key1 = true) {
        onDispose {
            if (resetTopNavigation == true) {
            }
        }
    }
    // Pairs with settingsPageOpen(false) in the back handler above.
    LaunchedEffect(key1 = true) {
        AppController.settingsPageOpen(true)
    }
    LaunchedEffect(key1 = true) {
        // collect suspends for as long as the screen is composed, and each Navigate event's route
        // is navigated to.
        model.sharedFlow.collect {
            if (it is ScreenEvents.Navigate) navController.navigate(it.route)
        }
    }
    // With key1 = true this runs once when the screen enters composition: config, then tabs (which
    // need the context), sign-in, SKUs, and last the screen arguments. The paywall flag set here
    // is what shows the SubscriptionsDialog further down.
    LaunchedEffect(key1 = true) {
        model.getAppConfig()
        model.getSettingsTabs(context)
        model.checkForSignin()
        model.setupSkus()
        model.shownPaywall.value = showPaywall
        model.contentAccessLevel = contentAccessLevel
        model.uniqueId = uniqueId
    }
    // Runs again whenever tabs or showMyAccount change, so the jump still happens when tabs arrive
    // after the first composition. The match is a case-insensitive substring test, so a tab type
    // "LoginTab" matches; if no tab matches, the page stays as it is.
    LaunchedEffect(key1 = tabs, key2 = showMyAccount) {
        if (showMyAccount && tabs?.isNotEmpty() == true) {
            val index = tabs?.indexOfFirst {
                it?.type?.lowercase(Locale.getDefault())?.contains("login") == true
            } ?: -1
            if (index != -1) {
                selectedPage = index
                pagerState.scrollToPage(selectedPage)
                model.trackMyAccountScreenEvent()
            }
        }
    }
    //Read selected Page based on scroll
    LaunchedEffect(pagerState.targetPage) {
        // targetPage is the page a scroll or swipe is heading to, so selectedPage and the tracking
        // event follow the destination before the scroll ends. An index past the end makes
        // getOrNull return null, and then no event is tracked.
        selectedPage = pagerState.targetPage
        model.tabs.value?.getOrNull(selectedPage)?.let {
            if (!it.type.lowercase(Locale.getDefault()).contains("login")) {
                model.trackSettingsTabEvent()
            } else {
                model.trackMyAccountScreenEvent()
            }
        }
    }
    //Read selected Page based on state
    LaunchedEffect(pagerState) {
        // Writes the same value as the effect above but sends no tracking event; snapshotFlow
        // emits each new targetPage read inside the block.
        snapshotFlow { pagerState.targetPage }.collect {
            selectedPage = it
        }
    }
    LaunchedEffect(key1 = true) {
        // When the screen opens on the paywall, the first settings tab event is not sent.
        if(!showPaywall){
            model.trackSettingsTabEvent()
        }
    }
    val coroutineScope = rememberCoroutineScope()
    val signedIn by model.signedIn.observeAsState()
    if (showAccountDelete) {
        // Shown while showAccountDelete is true; dismissing the dialog sets it back to false.
        ConfirmAccountDelete(model, onDismissRequest = {
            showAccountDelete = false
        })
    }

    // Only one dialog is composed at a time: the paywall when both flags are true, otherwise the
    // paper code dialog when its flag is true.
    if (shownPaywall == true) {
        SubscriptionsDialog(skus, model, {
            model.shownPaywall.value = false
            // The first tab whose type contains "login" is selected, or the first tab when there
            // is none.
            selectedPage =
                model.tabs.value?.indexOfFirst {
                    it?.type?.lowercase(Locale.getDefault())?.contains("login") == true
                }?.takeIf { it >= 0 } ?: 0
            // scrollToPage suspends, so the dismiss callback, which is not composable, launches it
            // in the remembered scope.
            coroutineScope.launch {
                pagerState.scrollToPage(selectedPage)
            }
        }, {
            // The second callback asks the view model to show login.
            model.showLogin()
        })
    } else if (shownPaperCode == true) {
        PaperCodeDialog(appConfig, model, {
            model.shownPaperCode.value = false
        }, {
            model.showLogin()
        })
    }

    // remember has no key, so the theme is read from the appConfig of the first composition, and a
    // different appConfig passed in later leaves these values unchanged.
    val themeState = remember { mutableStateOf<Theme?>(appConfig.app?.theme) }
    val themeSubscriptionsState =
        remember { mutableStateOf(appConfig.app?.theme?.themesubscription) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(
                if (!LocalIsDarkMode.current
                    && !themeState.value?.themesettings?.background?.color1.isNullOrBlank()
                    && !themeState.value?.themesettings?.background?.color2.isNullOrBlank()
                ) {
                    // The gradient is used only in light mode and only when both theme colors are
                    // non-blank; parseColor reads strings such as "#FFFFFF", and color1 is the top
                    // and color2 the bottom.
                    Modifier.background(
                        Brush.verticalGradient(
                            listOf(
                                Color(
                                    android.graphics.Color.parseColor(
                                        themeState.value?.themesettings?.background?.color1
                                    )
                                ),
                                Color(
                                    android.graphics.Color.parseColor(
                                        themeState.value?.themesettings?.background?.color2
                                    )
                                )
                            )
                        )
                    )
                } else {
                    // In dark mode, or when either color is missing, no background is added and
                    // the Column shows whatever is behind it.
                    Modifier
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The tab row only appears once tabs is non-empty, but the 1dp divider line below it is
        // always drawn.
        if (tabs?.isNotEmpty() == true) {
            SettingTabs(model, selectedPage, tabSelected = { index: Int ->
                selectedPage = index
                coroutineScope.launch {
                    pagerState.scrollToPage(selectedPage)
                }
            })
        }
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(LocalCustomColorPalette.current.dividerColor))
        // Placed in the Column before the pager; when visible it fills the remaining size with the
        // theme background, which leaves the pager no space until the inner page is closed.
        SettingsInnerPages(
            displayState,
            navController,
            model,
            fragmentManager
        )
        // For a tab whose type contains "login": signed in shows MyAccountPage, otherwise a
        // subscription shows SubscribedScreen, otherwise MyAccountView when the login system needs
        // credentials, and LoginPage when it does not. Every other tab shows its items as a list.
        HorizontalPager(modifier = Modifier, state = pagerState,
            pageContent = {
                if (model.tabs.value?.get(it)?.type?.lowercase(Locale.getDefault())?.contains("login") == true) {
                    if (signedIn == true) {
                        MyAccountPage(model, appConfig, showSubscriptionError, DeleteAccountFirstAction(model, context))
                    } else {
                        if (model.hasSubscription() == true) {
                            SubscribedScreen(model, themeState.value) {
                            }
                        } else {
                            if (model.loginManager?.getSelectedLoginSystem(null)?.requiresCredentials() == true) {
                                MyAccountView(model, model.appConfig)
                            } else {
                                LoginPage(model, model.appConfig, {
                                }, {
                                    model.showLogin()
                                }, {

                                })
                            }
                        }
                    }
                } else {
                    // A tab whose items are null shows an empty page.
                    model.tabs.value?.get(it)?.items?.let { tabItems ->
                        // Each row through SettingsItemContent, which hands its tap to the view model.
                        val isDebugMode = model.isDebugMode.observeAsState()
                        LazyColumn(Modifier.fillMaxHeight()) {
                            items(tabItems.size) { index -> SettingsItemContent(tabItems, index, model, themeSubscriptionsState.value, context, isDebugMode) }
                        }
                    }
                }
            })
    }
}

/**
 * Colors default to the theme; in light mode, with inverted ribbon colors turned on, the row uses
 * the primary color as background, the inverse text color, and a white indicator. A negative
 * selectedPage is clamped to 0 for the row and the indicator.
 */
@Composable
private fun SettingTabs(
    model: SettingsScreenViewModel,
    selectedPage: Int,
    tabSelected: (Int) -> Unit
) {
    var backgroundColor = MaterialTheme.colorScheme.background
    var textColor = LocalCustomColorPalette.current.textColor
    var colorPrimary = MaterialTheme.colorScheme.primary
    if (!LocalIsDarkMode.current) {
        if (model.appConfig?.app?.theme?.useinvertedribboncolors == true) {
            backgroundColor = MaterialTheme.colorScheme.primary
            textColor = LocalCustomColorPalette.current.inverseTextColor
            colorPrimary = Color.White
        }
    }
    if (!model.tabs.value.isNullOrEmpty()) {
        var mSelected = selectedPage
        if (mSelected < 0) {
            mSelected = 0
        }

        // remember has no key, so there is one width slot for each tab in the list as it stood on
        // first composition; SetupTabs writes each slot and SetupTabsIndicator reads the selected
        // one.
        val textWidths: List<MutableFloatState> = remember {
            model.tabs.value!!.map { mutableFloatStateOf(0f) }
        }

        // Tablets use the library's own scrollable row and its TabPosition and TabRowDefaults
        // types; phones use the Material 3 row. Both get the same height, colors, indicator and
        // tabs.
        val isTablet = Util().isTabletDevice(LocalConfiguration.current)

        if (!isTablet) {
            ScrollableTabRow(
                selectedTabIndex = mSelected,
                modifier = Modifier.height(35.dp),
                containerColor = backgroundColor,
                edgePadding = 0.dp,
                indicator = { tabPositions: List<TabPosition> ->
                    SetupTabsIndicator(
                        model,
                        selectedPage,
                        mSelected,
                        textWidths,
                        colorPrimary,
                        with(TabRowDefaults) {
                            // tabIndicatorOffset moves the canvas box under the selected tab and
                            // makes it that tab's width; the canvas then draws a bar inside it as
                            // wide as the tab's text.
                            Modifier.tabIndicatorOffset(tabPositions[mSelected])
                        }
                    )
                },
                tabs = {
                    SetupTabs(
                        model,
                        selectedPage,
                        tabSelected,
                        textColor,
                        textWidths,
                    )
                },
                divider = { Divider(color = Color.Transparent, thickness = 0.dp) }
            )
        } else {
            CustomScrollableTabRow(
                selectedTabIndex = mSelected,
                modifier = Modifier.height(35.dp),
                containerColor = backgroundColor,
                edgePadding = 0.dp,
                indicator = { tabPositions: List<com.sollario.livesdk.ui.shared.TabPosition> ->
                    SetupTabsIndicator(
                        model,
                        selectedPage,
                        mSelected,
                        textWidths,
                        colorPrimary,
                        with(com.sollario.livesdk.ui.shared.TabRowDefaults) {
                            // Same role as tabIndicatorOffset in the phone branch, using the
                            // library's tab positions.
                            Modifier.tabIndicatorOffsetCustom(tabPositions[mSelected])
                        }
                    )

                },
                tabs = {
                    SetupTabs(
                        model,
                        selectedPage,
                        tabSelected,
                        textColor,
                        textWidths
                    )

                },
                divider = { Divider(color = Color.Transparent, thickness = 0.dp) }
            )
        }
    }
}

/**
 * Draws one Tab per tab entry in list order, in bold when its index equals selectedPage. Each
 * title's measured width in pixels is written to textWidths at the same index, and this write
 * recomposes the indicator with the new width.
 */
@Composable
private fun SetupTabs(
    model: SettingsScreenViewModel,
    selectedPage: Int,
    tabSelected: (Int) -> Unit,
    textColor: Color,
    textWidths: List<MutableFloatState>,
) {
    model.tabs.value!!.forEachIndexed { index, settingTab ->
        val selected = selectedPage == index
        Tab(
            selected = selected,
            onClick = {
                tabSelected(index)
            },
            text = {
                Text(
                    text = settingTab!!.tabTitle,
                    modifier = if (model.tabs.value!!.size > index)
                        Modifier.onGloballyPositioned { coordinates ->
                            // Measure the width of the text and store it in textWidth
                            textWidths[index].value = coordinates.size.width.toFloat()
                        }
                    else Modifier.onGloballyPositioned { },

                    color = textColor, fontSize = 14.sp,
                    fontWeight = if (selectedPage == index) FontWeight.Bold else FontWeight.Normal,
                    style = if (model.appConfig?.app?.theme?.ribbontheme?.useSecondaryFont == true) MaterialTheme.typography.labelLarge else MaterialTheme.typography.titleMedium
                )
            }
        )
    }
}

/**
 * Draws the selection bar, 2dp high, as wide as the selected tab's text and centered in the box
 * the modifier gives the canvas. For example, with a 120px box and an 80px title, indicatorLeft is
 * (120 − 80) / 2 = 20 and the bar spans from 20 to 100px. The bar's bottom sits 6.5dp above the
 * bottom of the box.
 */
@Composable
private fun SetupTabsIndicator(
    model: SettingsScreenViewModel,
    selectedPage: Int,
    mSelected: Int,
    textWidths: List<MutableFloatState>,
    canvasColor: Color,
    modifier: Modifier
) {
    // Nothing is drawn when selectedPage is at or past the end of the tab list.
    if (model.tabs.value!!.size > selectedPage) {
        Canvas(modifier) {
            try {
                val indicatorHeight = 2.dp.toPx()

                // Indicator is as wide as the selected tab's text and centered horizontally
                val indicatorWidth = textWidths[mSelected].value
                val indicatorLeft = (size.width - indicatorWidth) / 2
                val indicatorTop = size.height - 6.5.dp.toPx() - indicatorHeight

                drawRect(
                    color = canvasColor,
                    topLeft = Offset(indicatorLeft, indicatorTop),
                    size = Size(indicatorWidth, indicatorHeight)
                )
            } catch (e: Exception) {
            }
        }
    }
}

/**
 * Draws the last item as a version row that toggles debug mode when tapped, and every other item
 * as a normal row that calls clickAction. The test uses equality with items.last(), so any item
 * equal to the last one is also drawn as a version row.
 */
@Composable
private fun ItemsList(
    model: SettingsScreenViewModel,
    items: List<SettingsItem>,
    subscriptions: ThemeSubscriptions?,
    clickAction: () -> Unit
) {
    // While isDebugMode is still null, tapping the version row does nothing, because neither
    // branch matches.
    val isDebugMode by model.isDebugMode.observeAsState()
    val context = LocalContext.current
    LazyColumn(Modifier.fillMaxHeight()) {
        items(items) { item ->
            if (item == items.last()) {
                VersionItem(
                    item = item,
                    model = model,
                    subscriptions = subscriptions,
                    function = {
                        if (isDebugMode == true) {
                            model.setDebugMode(false)
                            Toast.makeText(
                                context,
                                "Debug Mode Disabled - Please Reload App for changes",
                                Toast.LENGTH_LONG
                            ).show()
                        } else if (isDebugMode == false) {
                            model.setDebugMode(true)
                            Toast.makeText(
                                context,
                                "Debug Mode Enabled - Please Reload App for changes",
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    },
                    PaddingValues(0.dp)
                )
            } else {
                Item(item, model, subscriptions) {
                    clickAction()
                }
            }
        }
    }
}

/**
 * The whole row is the tap target and passes its item to function. The text uses the subscription
 * card box color when it is non-blank and the palette text color otherwise; with a null title the
 * row is empty but still clickable.
 */
@Composable
fun VersionItem(
    item: SettingsItem,
    model: SettingsScreenViewModel,
    subscriptions: ThemeSubscriptions?,
    function: (item: SettingsItem) -> Unit,
    values: PaddingValues
) {
    Row(
        modifier = Modifier
            .clickable {
                function.invoke(item)
            }
            .padding(values),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val textColor = if (!subscriptions?.cardBoxColor.isNullOrBlank()) {
            Color(android.graphics.Color.parseColor(subscriptions?.cardBoxColor))
        } else {
            LocalCustomColorPalette.current.textColor
        }
        item.title?.let {
            Text(
                text = item.title!!,
                Modifier
                    .weight(1f)
                    .padding(horizontal = 6.dp),
                style = (if (subscriptions?.useSecondaryFont == true) MaterialTheme.typography.labelLarge
                else MaterialTheme.typography.titleMedium).copy(
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.5.sp
                ),
            )
        }
    }
}

/**
 * A settings row with an icon, the title and a chevron, and a 1dp divider below it. Both icons and
 * the title use the same color, chosen as in VersionItem, and a tap anywhere in the row passes the
 * item to function.
 */
@Composable
fun Item(
    item: SettingsItem,
    model: SettingsScreenViewModel,
    subscriptions: ThemeSubscriptions?,
    function: (item: SettingsItem) -> Unit
) {
    val textColor = if (!subscriptions?.cardBoxColor.isNullOrBlank()) {
        Color(android.graphics.Color.parseColor(subscriptions?.cardBoxColor))
    } else {
        LocalCustomColorPalette.current.textColor
    }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .clickable {
                    function.invoke(item)
                }
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Icon(
                painter = if (!item.iconUrl.isNullOrEmpty()) {
                    // When iconUrl is non-empty the icon is loaded from that URL; otherwise a
                    // local drawable is picked from the item type.
                    rememberAsyncImagePainter(model = item.iconUrl)
                } else {
                    getSettingsIcon(item.type)
                },
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .size(25.dp),
                tint = textColor
            )
            item.title?.let {
                Text(
                    text = item.title ?: "",
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 6.dp),
                    fontSize = 16.sp,
                    style = (if (subscriptions?.useSecondaryFont == true) MaterialTheme.typography.labelLarge else MaterialTheme.typography.headlineMedium).copy(
                        color = textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
            Icon(painterResource(R.drawable.ic_chevron_right_black_24dp), "", tint = textColor)
        }
        // padding is applied before background, so the divider line is inset 16dp from each side.
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .padding(horizontal = 16.dp)
                .background(LocalCustomColorPalette.current.dividerColor)
        )
    }
}

/**
 * Matches the type string exactly and is case-sensitive: "faq" gives the terms icon, but "FAQ", an
 * unknown type or null give the default settings icon. Several types share one drawable, such as
 * "contact", "extlink" and "webview".
 */
@Composable
fun getSettingsIcon(type: String?): Painter {
    return painterResource(
        when (type) {
            "terms", "faq" -> R.drawable.termsandconditions
            "editons" -> R.drawable.edition_tab
            "publicationselector" -> R.drawable.ic_kiosk
            "editionsettings" -> R.drawable.edition_settings_icon
            "notification" -> R.drawable.notification_icon
            "helper" -> R.drawable.help_screen_icon
            "readingpreferences", "tabselector" -> R.drawable.reading_preference_icon
            "data" -> R.drawable.data_uses_icon
            "toggleNotification" -> R.drawable.push_notifications_icon
            "contact" -> R.drawable.contact
            "topics" -> R.drawable.topics_icon
            "audioqueue" -> com.sollario.livesdk.R.drawable.headphones
            "darkmode" -> R.drawable.dark_mode
            "extlink", "webview" -> R.drawable.contact
            "PrivacyConsentManager", "privacy" -> R.drawable.outline_policy_24
            else -> R.drawable.settings_tab
        }
    )
}

/**
 * Visibility follows the state argument, but the page shown is read from
 * viewModel.displayState.value. During the fade-out after the state becomes Disabled, the when
 * falls to its else branch, so only the background box fades away.
 */
@Composable
fun SettingsInnerPages(
    state: SettingsDisplayState?,
    navController: NavController,
    viewModel: SettingsScreenViewModel,
    fragmentManager: FragmentManager
) {
    // Both fades last 250 ms.
    AnimatedVisibility(
        visible = state != SettingsDisplayState.Disabled,
        enter = fadeIn(animationSpec = tween(250)), // Set enter animation duration
        exit = fadeOut(animationSpec = tween(250)),  // Set exit animation duration
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.TopStart
        ) {
            when (viewModel.displayState.value) {
                SettingsDisplayState.EDITIONSSETTING -> {
                    EditionsSettings(viewModel)
                }

                SettingsDisplayState.DATAUSAGE -> {
                    DataUsage(viewModel)
                }

                SettingsDisplayState.READINGSETTINGS -> {
                    ReadingSettings(viewModel, "", "", false)
                }

                SettingsDisplayState.DARKMODESETTINGS -> {
                    DarkmodeSettings(viewModel)
                }

                SettingsDisplayState.DEVELOPER -> {
                    DeveloperSettings()
                }

                SettingsDisplayState.PUSHSETTINGS -> {
                    // When a push preference center ID is configured, the preference-center push
                    // page is shown with its own view model from hiltViewModel; otherwise the
                    // app's PushSettings is used. Both get the same translated title and subtitle
                    // keys.
                    val pushPreferenceCenterID =
                        viewModel.appConfig?.app?.airshipConfig?.pushPreferenceCenterID
                    if (!pushPreferenceCenterID.isNullOrEmpty()) {
                        AirshipPushSettings(
                            null,
                            pushPreferenceCenterID,
                            hiltViewModel(),
                            fragmentManager,
                            TranslateString.getTranslation("pushNotifications"),
                            TranslateString.getTranslation("chooseTopicsPush")
                        )
                    } else {
                        PushSettings(
                            viewModel,
                            TranslateString.getTranslation("pushNotifications"),
                            TranslateString.getTranslation("chooseTopicsPush"),
                            false
                        )
                    }
                }

                SettingsDisplayState.TOPICSELECTOR -> {
                    TopicSelector()
                }

                else -> {
                }
            }

        }
    }
}

/**
 * A dialog that calls onDismissRequest when it is dismissed. Its body comes from
 * ConfirmAccountDeleteContent, which returns a function that is called with the Card's column
 * scope as its receiver.
 */
@Composable
fun ConfirmAccountDelete(
    settingsScreenViewModel: SettingsScreenViewModel,
    onDismissRequest: () -> Unit
) {

    val context = LocalContext.current
    Dialog(onDismissRequest = {
        onDismissRequest.invoke()
    }) {
        Card(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            ConfirmAccountDeleteContent(onDismissRequest, settingsScreenViewModel, context)(this)
        }
    }
}
