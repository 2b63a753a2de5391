/*
 * Turns a list of remotely configured tabs into a bottom navigation bar and keeps its highlighted
 * tab in step with the NavHostController. createBottomBarMenu maps each TabsItem to a
 * NavigationItem by its type, building routes that carry tab data, then reorders Editions and Live
 * by the reader preference. BottomNavBar observes the view model's tab list and the activity's
 * reader preference, rebuilds the menu when either changes, and stores the selected route in state
 * that both clicks and a destination-changed listener update. BottomAppBarContent draws each item
 * with a remote or bundled icon and a translated label sized to the screen. During menu building,
 * Feed's route and WebView's path parameters are written onto shared NavigationItem objects.
 */
package com.app.parentapp.navigation

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import android.util.Base64
import android.util.Log
import android.webkit.URLUtil
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.app.parentapp.MainActivity
import com.app.parentapp.R
import com.app.parentapp.controllers.AppController
import com.app.parentapp.util.HelpfulUtils
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import com.bumptech.glide.integration.compose.GlideImage
import com.google.gson.Gson
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.TabsItem
import com.sollario.livesdk.screens.play.VideoWebViewPool
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.utilities.ColourUtils
import java.net.URLEncoder
import java.util.Collections

/**
 * Returns the route of the first item whose route contains the current route, or the first item's
 * route when none matches. Because any string contains "", a null current route selects the first
 * item in the loop.
 */
fun findCurrentPage(currentRoute: String?, items: List<NavigationItem>): String {
    for (index in items.indices) {
        val navigationItem = items[index]
        // This test depends only on currentRoute. When the route is the custom tab pattern,
        // stripping the "{json}" placeholder lets it match an item route that carries the actual
        // encoded sub-tab data in that position.
        if (currentRoute?.contains(com.sollario.livesdk.navigation.Screens.CustomTabScreen.route) == true) {
            val temp = currentRoute.replace("{json}", "")
            if (navigationItem.route.contains(temp)) {
                return navigationItem.route
            }
        }
        if (navigationItem.route.contains(currentRoute ?: "")) {
            return navigationItem.route
        }
    }
    // Fallback when no item matched.
    return items[0].route
}

@Composable
fun BottomNavBar(
    navController: NavHostController,
    viewModel: SimpleBaseScreenViewModel,
) {
    val context = LocalContext.current
    // The cast requires the composition's context to be MainActivity; any other context throws
    // ClassCastException.
    val readerPref = (context as MainActivity).readerPref.observeAsState()
    val bottomBarItems = viewModel.bottomBarItems.observeAsState(emptyList())
    // Nothing is drawn until the view model supplies at least one tab.
    if (bottomBarItems.value.isEmpty())
        return
    // Keyed on both observed values, so the menu and its Editions/Live order are rebuilt when
    // either the tab list or the reader preference changes.
    val menuItems = remember(bottomBarItems.value, readerPref.value) {
        createBottomBarMenu(
            bottomBarItems.value,
            readerPref.value
        )
    }

    // Route of the destination shown when the bar is first composed
    val reactiveRoute = remember { navController.currentDestination?.route }
    // Computed once, without keys. Later changes come only from the click handler and the
    // destination listener, not from a rebuilt menu.
    var selectedItem by remember { mutableStateOf(findCurrentPage(reactiveRoute, menuItems)) }

    // Listen for destination changes to keep the selected tab in sync
    DisposableEffect(navController, menuItems) {
        // Splits the new destination's route on "/" and compares the first segment with item
        // routes and the second with item titles. For "customtab/News/abc/ /0", "customtab" is
        // checked against each route and "News" against each title.
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            val parts = destination.route?.split("/")
            for (navigationItem in menuItems) {
                if (navigationItem.route.contains(parts?.getOrNull(0) ?: "")) {
                    if (selectedItem != navigationItem.route) {
                        selectedItem = navigationItem.route
                        // Tracking fires only when the selection actually changes, so re-entering
                        // the same tab logs nothing.
                        viewModel.trackBottomBarItemEvent(navigationItem.title)
                    }
                }
                val routeSize = parts?.size ?: 0
                // A one-segment route has no second segment to compare with titles.
                if(routeSize <= 1) continue
                if (navigationItem.title.contains(parts?.getOrNull(1) ?: "")) {
                    if (selectedItem != navigationItem.route) {
                        selectedItem = navigationItem.route
                        viewModel.trackBottomBarItemEvent(navigationItem.title)
                    }
                    // A title match ends the loop, so later items cannot replace this selection
                    // through either check.
                    break
                }
            }
        }
        // The effect re-runs when the controller or menu changes; onDispose removes the previous
        // listener first, so only one listener stays registered.
        navController.addOnDestinationChangedListener(listener)

        onDispose {
            navController.removeOnDestinationChangedListener(listener)
        }
    }

    val configuration = LocalConfiguration.current
    val screenWidth = remember(configuration) { configuration.screenWidthDp.dp }
    
    val navBarHeight = remember(screenWidth) {
        // Derives the bar height from the screen width in dp. It is recomputed only when the
        // configuration changes.
        Util().calculateAppNavBarHeight(screenWidth.value)
    }

    val backgroundColor = MaterialTheme.colorScheme.background
    val textColor = LocalCustomColorPalette.current.textColor

    NavigationBar(
        modifier = Modifier
            .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
            .height(navBarHeight),
        containerColor = backgroundColor,
        contentColor = textColor
    ){
        // Receives the navigation route, which for search carries a "_bottom" suffix, along with
        // the tab title.
        BottomAppBarContent(menuItems, selectedItem = selectedItem, viewModel) { route, title ->
            viewModel.trackBottomBarItemEvent(title)
            AppController.settingsPageOpen(false)
            // The suffix is stripped here so the stored selection equals the item's own route and
            // the comparison in BottomAppBarContent highlights it. Setting the selection before
            // navigating also means the listener finds it unchanged and does not log the same
            // event a second time.
            selectedItem = if (route == "${Screens.SearchScreen.route}_bottom") Screens.SearchScreen.route else route
            SollaRioSdk.setLastSelectedTab(title)
            // Cached video web views are released before leaving the current tab.
            VideoWebViewPool.clearPool()
            navController.navigate(route)
        }
    }
}

/**
 * Draws one NavigationBarItem per menu entry in list order. The selected state is shown only
 * through icon and label colour, which are primary when the item's route equals selectedItem and a
 * theme-dependent grey otherwise.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun BottomAppBarContent(
    items: List<NavigationItem>,
    selectedItem: String,
    viewModel: SimpleBaseScreenViewModel,
    onItemClicked: (String, String) -> Unit
) {
    val isDarkMode = LocalIsDarkMode.current
    val unselectedColor = if (isDarkMode) Color(0xFFA3A3A6) else Color(0xFF636366)
    
    val brandColor = if (isDarkMode) Color.White else {
        val brandColorStr = viewModel.appConfig?.app?.theme?.brandcolor
        if (brandColorStr.isNullOrEmpty()) Color.Black
        else Color(ColourUtils.convertRgbToColour(viewModel.appConfig?.app?.theme?.brandcolor))
    }

    val configuration = LocalConfiguration.current
    val screenWidth = remember(configuration) { configuration.screenWidthDp.dp }
    
    // The label size depends on the screen width and on the number of items, so it is recalculated
    // when either changes.
    val fontSize = remember(screenWidth, items.size) { calculateFontSize(items.size, screenWidth.value) }

    BoxWithConstraints {
        // Icon size comes from the width available to this box. Below 320dp it is 20dp, below
        // 480dp it is 22dp and otherwise 26dp; for example, 400dp gives 22dp.
        val smallWidth = maxWidth < 320.dp
        val mediumWidth = maxWidth < 480.dp
        val iconSize = when {
            smallWidth -> 20.dp
            mediumWidth -> 22.dp
            else -> 26.dp
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            items.forEach {
                val isSelected = selectedItem == it.route
                val iconTint = if (isSelected) MaterialTheme.colorScheme.primary else unselectedColor
                
                // selected stays false, so the component's built-in selection indicator never
                // shows; the tint and label colour carry the selection instead.
                NavigationBarItem(
                    selected = false,
                    onClick = {
                        val route = it.route
                        if (selectedItem != it.route) {
                            // Search navigates to its route with "_bottom" appended. Tapping the
                            // tab that is already selected does nothing.
                            val navRoute = if (it.route == Screens.SearchScreen.route) "${route}_bottom" else route
                            onItemClicked(navRoute, it.title)
                        }
                    },
                    icon = {
                        val iconUrl = if (LocalIsDarkMode.current) {
                            // In dark mode the dark icon is used only when it is non-empty and a
                            // valid URL; otherwise the regular icon URL applies.
                            if (it.darkIconUrl.isNullOrEmpty() || !URLUtil.isValidUrl(it.darkIconUrl))
                                it.iconUrl
                            else
                                it.darkIconUrl
                        } else
                            it.iconUrl
                        if (!iconUrl.isNullOrEmpty()) {
                            // A remote icon is loaded by Glide and tinted like the bundled icon,
                            // so both sources match the selection colours.
                            GlideImage(
                                modifier = Modifier.size(iconSize),
                                model = iconUrl,
                                contentDescription = "",
                                contentScale = ContentScale.Fit,
                                colorFilter = ColorFilter.tint(color = iconTint)
                            )
                        } else {
                            // Falls back to the item's bundled drawable when it has no icon URL.
                            Icon(
                                painter = painterResource(id = it.icon),
                                contentDescription = stringResource(R.string.live_tab),
                                modifier = Modifier.size(iconSize),
                                tint = iconTint
                            )
                        }
                    },
                    label = {
                        val context = LocalContext.current
                        val title = TranslateString.getTranslation(it.getTitle(context))
                        if (title != null) {
                            // The label is omitted entirely when the translation lookup returns
                            // null.
                            val labelColor = if (isSelected) MaterialTheme.colorScheme.primary else unselectedColor
                            Text(
                                text = title,
                                color = labelColor,
                                fontSize = fontSize.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Visible,
                                softWrap = false,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                )
            }
        }
    }
}

/**
 * Keeps the order of the input tabs and skips any type it does not recognise. Null or empty input
 * yields an empty list, which the swap below leaves unchanged.
 */
fun createBottomBarMenu(bottomBarContent: List<TabsItem>?, readerPref: String?): List<NavigationItem> {
    val menuList = mutableListOf<NavigationItem>()
    if (!bottomBarContent.isNullOrEmpty()) {
        for (tabItem in bottomBarContent) {

            // Each branch updates the shared item object with the remote name and icons and adds
            // that object to the list.
            if (tabItem.type == NavigationItem.Live.type) {
                menuList.add(
                    NavigationItem.Live.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )

            } else if (tabItem.type == NavigationItem.Subtabs.type) {
                // Sub-tab content travels inside the route itself rather than through separate
                // arguments.
                val tabItems = tabItem.`object`?.tabItems
                // The sub-tab items are serialised to JSON, Base64-encoded on one line and
                // URL-encoded, so "/", "+" and "=" stay inside the route's segment. A null list
                // encodes as an empty string.
                val subTabItems = if (tabItems == null) "" else Gson().toJson(tabItems)
                val subTabsItemsJson = URLEncoder.encode(
                    Base64.encodeToString(subTabItems.toByteArray(Charsets.UTF_8), Base64.NO_WRAP),
                    "UTF-8"
                )
                // Gives routes like CustomTabScreen.route + "/News/<encoded>/ /0" for a tab named
                // "News".
                val navigationRoute = com.sollario.livesdk.navigation.Screens.CustomTabScreen.route + "/" + tabItem.tabname + "/" + subTabsItemsJson + "/ /0"
                Log.v("NavBottom", tabItem.tabname.toString())
                // The route is built and logged even when a tab lacks a name or icon, but such
                // tabs are not added to the menu.
                if (tabItem.tabname != null && tabItem.tabicon != null)
                    menuList.add(
                        NavigationItem.createCustomItem(
                            navigationRoute,
                            R.string.search_tab,
                            R.drawable.search_icon,
                            tabItem.tabname!!,
                            "subtabs",
                            tabItem.tabicon!!,
                            tabItem.darktabicon
                        )
                    )

            } else if (tabItem.type == NavigationItem.Feed.type) {
                // Overwrites the shared Feed route. String concatenation writes a null guid or
                // section as "null"; for guid "g1" and section "Top" the route is FeedScreen.route
                // + "/g1 /Top".
                NavigationItem.Feed.route =
                    com.sollario.livesdk.navigation.Screens.FeedScreen.route + "/" + tabItem.`object`?.feedguid + " /" + tabItem.`object`?.sectionname
                menuList.add(
                    NavigationItem.Feed.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )

            } else if (tabItem.type == NavigationItem.Editions.type) {
                menuList.add(
                    NavigationItem.Editions.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )

            } else if (tabItem.type == NavigationItem.Play.type) {
                // A Play tab whose value is "webview" is shown as WebviewPuzzle instead of Play.
                if (tabItem.value == "webview") {
                    menuList.add(
                        NavigationItem.WebviewPuzzle.updateDataFromRemote(
                            tabItem.tabname,
                            tabItem.tabicon,
                            tabItem.darktabicon
                        )
                    )
                } else
                    menuList.add(
                        NavigationItem.Play.updateDataFromRemote(
                            tabItem.tabname,
                            tabItem.tabicon,
                            tabItem.darktabicon
                        )
                    )
            } else if (tabItem.type == NavigationItem.MyContent.type) {
                menuList.add(
                    NavigationItem.MyContent.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )

            } else if (tabItem.type == NavigationItem.Settings.type) {
                menuList.add(
                    NavigationItem.Settings.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )

            } else if (tabItem.type == NavigationItem.TopicSelector.type) {
                menuList.add(
                    NavigationItem.TopicSelector.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )

            } else if (tabItem.type == NavigationItem.Search.type) {
                menuList.add(
                    NavigationItem.Search.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )

            } else if (tabItem.type == NavigationItem.Watch.type)
                menuList.add(
                    NavigationItem.Watch.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )

            else if (tabItem.type == NavigationItem.WebView.type) {
                // Replaces the "{url}" placeholder on the shared WebView item with the encoded tab
                // value, or with an empty string when the value is null.
                NavigationItem.WebView.updatePathParameters("{url}",HelpfulUtils.encodeURL(tabItem.value ?: ""))
                menuList.add(
                    NavigationItem.WebView.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )
            }
            else if (tabItem.type == NavigationItem.Podcast.type) {
                menuList.add(
                    NavigationItem.Podcast.updateDataFromRemote(
                        tabItem.tabname,
                        tabItem.tabicon,
                        tabItem.darktabicon
                    )
                )
            }
        }
    }

    // Yields -1 for an item type that is absent, which keeps the flag below false.
    val indexOfEditions = menuList.indexOf(NavigationItem.Editions)
    val indexOfLive = menuList.indexOf(NavigationItem.Live)
    // The swap happens only when both items are present and the preferred type is not already
    // first. For example, [Live, Feed, Editions] with preference Editions becomes [Editions, Feed, Live].
    val flag = indexOfEditions >= 0 && indexOfLive >= 0 &&
            ((readerPref == NavigationItem.Editions.type && indexOfEditions != 0) ||
            (readerPref == NavigationItem.Live.type && indexOfLive != 0))
    if (flag)
        // Exchanges only these two positions; every other tab keeps its place.
        Collections.swap(menuList, indexOfEditions, indexOfLive)

    return menuList
}

/**
 * Screens narrower than 360dp always get 8.5 regardless of item count. Otherwise fewer than five
 * items get 12 and five or more get 10, so 400dp with 4 items gives 12 and with 5 gives 10.
 */
fun calculateFontSize(itemCount: Int, screenWidth: Float): Float {
    return if(screenWidth < 360f) 8.5f else if (itemCount < 5) 12f else 10f
}
