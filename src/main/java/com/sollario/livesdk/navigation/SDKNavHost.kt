/*
 * Builds a nested navigation graph under the route "SDKROUTE" that maps each SDK route pattern to
 * a composable screen, all sharing one NavHostController. The live tab is registered three ways:
 * with section and sub-section names, with numeric indexes, and bare as the start destination.
 * Each live-tab and feed variant turns an article tap into a ten-segment article route string, and
 * the article destination reads those segments back in the same order. Custom tab destinations are
 * generated from the app config's "subtabs" entries while the graph is built, and most remaining
 * destinations hand their back-stack entry to route-content functions.
 */
package com.sollario.livesdk.navigation

import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.screens.commenting.CommentingScreen
import com.sollario.livesdk.screens.customtabscreen.CustomTabScreen
import com.sollario.livesdk.screens.livescreen.FeedPage
import com.sollario.livesdk.screens.livescreen.LiveScreen
import com.sollario.livesdk.screens.topicselector.TopicSelector
import com.sollario.livesdk.util.Util
import unnamed.ArticleViewerScreen

/**
 * The fragmentManager is used only by the commenting screen. The appConfig is read only while this
 * builder runs, so the set of custom tab routes is fixed when the graph is built.
 */
fun NavGraphBuilder.SollaRioSDKNavGraph(
    fragmentManager: FragmentManager, navController: NavHostController, appConfig: AppConfig
) {
    // Navigating to "SDKROUTE" enters the graph at the bare live-tab route, because that pattern
    // equals the start destination.
    navigation(
        startDestination = Screens.LiveTab.route,
        route = "SDKROUTE"
    ) {
        // Both segments are path arguments, so a route must carry two segments after the live-tab
        // route to match this pattern.
        composable(
            route = Screens.LiveTab.route + "/{sectionName}" + "/{subSectionName}"
        ) { navBackStackEntry ->
            navBackStackEntry.apply {
                val sectionNamePreSelection =
                    arguments?.getString("sectionName")
                // an unset sub-section arrives as the literal text "null", or as the single space
                // that Util.safeEncodeNavParam writes for it
                val subSectionNamePreSelection =
                    if (arguments?.containsKey("subSectionName") == true) {
                        // For example, "null" and " " both give null, while "World" passes through
                        // unchanged. A missing key also gives null.
                        if (arguments?.getString("subSectionName")
                                .let { it.equals("null") || it.isNullOrBlank() }
                        ) null else arguments?.getString(
                            "subSectionName"
                        )
                    } else {
                        null
                    }
                // A blank guid or section name becomes a single space so that every path segment
                // of the article route has text. The last two segments are fixed as the navigation
                // type "Navigation" and fromBookmarks false.
                LiveScreen(openArticleEvent = { newslinkguid, articleContent, feedGuid, index, section, subsection, sectionName, category, pos ->
                    val newslinkguid = newslinkguid.ifBlank {
                        " "
                    }
                    val sectionName = sectionName.ifBlank {
                        " "
                    }

                    val safeSectionName = Util.safeEncodeNavParam(sectionName)
                    var category = category

                    if (category.isBlank()) {
                        // The category falls back to the section name. For example, category ""
                        // with section "Sport" encodes "Sport" for both segments, and if both are
                        // blank the single space is encoded.
                        category = sectionName
                    }

                    val categoryEncoded = Util.safeEncodeNavParam(category)

                    navController.navigate("${Screens.ArticleScreen.route}/$articleContent/$feedGuid/$index/$section/$subsection/${safeSectionName}/${categoryEncoded}/${newslinkguid}/Navigation/${false}")
                }, selectTopics = {
                    navController.navigate(Screens.TopicSelectorScreen.route)
                }, openExternalWebPage = {
                    navController.navigate(it)
                }, sectionName = sectionNamePreSelection, subSection = subSectionNamePreSelection
                )
            }
        }
        // The "index" segment keeps this pattern apart from the section-name route above, whose
        // two segments would otherwise match the same routes. Values that are not numbers become
        // null here instead of failing.
        composable(
            route = Screens.LiveTab.route + "/index" + "/{sectionIndex}" + "/{subsectionIndex}"
        ) { navBackStackEntry ->
            navBackStackEntry.apply {
                // For example, "2" gives 2, while "abc" or a missing argument gives null.
                val sectionIndexPreSelection: Int? = arguments?.getString("sectionIndex")?.toIntOrNull()
                val subsectionIndexPreSelection: Int? = arguments?.getString("subsectionIndex")?.toIntOrNull()

                // The tap, topic and web-page handlers match the section-name variant above; only
                // the preselection is passed as indexes instead of names.
                LiveScreen(
                    openArticleEvent = { newslinkguid, articleContent, feedGuid, index, section, subsection, sectionName, category, pos ->
                        val newslinkguid = newslinkguid.ifBlank {
                            " "
                        }
                        val sectionName = sectionName.ifBlank {
                            " "
                        }

                        val safeSectionName = Util.safeEncodeNavParam(sectionName)
                        var category = category

                        if (category.isBlank()) {
                            category = sectionName
                        }

                        val categoryEncoded = Util.safeEncodeNavParam(category)

                        navController.navigate("${Screens.ArticleScreen.route}/$articleContent/$feedGuid/$index/$section/$subsection/${safeSectionName}/${categoryEncoded}/${newslinkguid}/Navigation/${false}")
                    },
                    selectTopics = {
                        navController.navigate(Screens.TopicSelectorScreen.route)
                    },
                    openExternalWebPage = {
                        navController.navigate(it)
                    },
                    sectionIndex = sectionIndexPreSelection,
                    subsectionIndex = subsectionIndexPreSelection
                )
            }
        }
        // This bare pattern is the graph's start destination and opens the live screen with no
        // section preselected.
        composable(route = Screens.LiveTab.route) {
            // remember with no keys keeps one lambda instance across recompositions of this
            // destination, so LiveScreen receives the same callback each time. The type shows that
            // index, section and subsection are Ints and the last parameter is a Boolean.
            val onSelectedItem: (String, String, String, Int, Int, Int, String, String, Boolean) -> Unit = remember {
                { newslinkguid, articleContent, feedGuid, index, section, subsection, sectionName, category, pos ->
                    val newslinkguid = newslinkguid.ifBlank {
                        " "
                    }
                    val sectionName = sectionName.ifBlank {
                        " "
                    }

                    val safeSectionName = Util.safeEncodeNavParam(sectionName)
                    var category = category

                    if (category.isBlank()) {
                        category = sectionName
                    }

                    val categoryEncoded = Util.safeEncodeNavParam(category)

                    // The segment order must match the article pattern below: content, feed guid,
                    // index, section, subsection, section name, category, unique id, navigation
                    // type, fromBookmarks.
                    navController.navigate("${Screens.ArticleScreen.route}/$articleContent/$feedGuid/$index/$section/$subsection/${safeSectionName}/${categoryEncoded}/${newslinkguid}/Navigation/${false}")
                }
            }
            val onTopicSelector: () -> Unit = remember {
                {
                    navController.navigate(Screens.TopicSelectorScreen.route)
                }
            }
            // Navigates to whatever route string LiveScreen passes in, so that string must match a
            // destination registered in the host.
            val onNavigateToScreen: (String) -> Unit = remember {
                { route: String ->
                    navController.navigate(route)
                }
            }
            LiveScreen(
                openArticleEvent = onSelectedItem,
                selectTopics = onTopicSelector,
                openExternalWebPage = onNavigateToScreen
            )
        }
        // Unlike the live-tab handlers, only the guid gets the single-space fallback here. The
        // section name and category are encoded as given, with no fallback from category to
        // section name.
        composable(
            route = Screens.FeedScreen.route + "/{feedGuid} " + "/{sectionName}"
        ) { navBackStackEntry ->
            navBackStackEntry.apply {
                val feedGuid = arguments?.getString("feedGuid")
                val sectionName = arguments?.getString("sectionName")
                FeedPage(
                    feedGuid = feedGuid,
                    sectionName = sectionName,
                    selectedItem = { newslinkguid, articleContent, feedGuid, index, section, subsection, sectionName, category ->
                        val newslinkguid = newslinkguid.ifBlank {
                            " "
                        }
                        val safeSectionName = Util.safeEncodeNavParam(sectionName)

                        val categoryEncoded = Util.safeEncodeNavParam(category)

                        navController.navigate("${Screens.ArticleScreen.route}/$articleContent/$feedGuid/$index/$section/$subsection/${safeSectionName}/${categoryEncoded}/${newslinkguid}/Navigation/${false}")
                    }
                )

            }
        }
        (appConfig.tabs?.filterNotNull()?.toMutableList() ?: mutableListOf()).filter {
            // A null tabs list gives no routes, and null entries are dropped before filtering on
            // the type "subtabs".
            it.type == "subtabs"
        }.forEach {
            // Each tab's tabname becomes a fixed segment, so every "subtabs" tab gets its own
            // destination with the same three arguments.
            composable(
                route = "${Screens.CustomTabScreen.route}/${it.tabname}" + "/{json}/{guid}/{startPage}"
            ) { navBackStackEntry ->
                navBackStackEntry.apply {

                    val jsonParam = arguments?.getString("json")
                    val guid = arguments?.getString("guid")
                    // A missing startPage key defaults to "0". A present value is parsed with
                    // toInt below, which throws NumberFormatException on text that is not a
                    // number.
                    val startPageParam = if (arguments?.containsKey("startPage") == true) {
                        arguments?.getString("startPage")
                    } else {
                        "0"
                    }
                    CustomTabScreen(guid, jsonParam, navController, startPageParam!!.toInt())
                }
            }
        }
        // Ten path arguments are read back in the order the tap handlers write them.
        composable(
            route = Screens.ArticleScreen.route + "/{articleContent}" + "/{feedguid}" + "/{index}" + "/{section}" + "/{subsection}" + "/{sectionname}" + "/{category}" + "/{uniqueId}" + "/{navigationtype}" + "/{fromBookmarks}"
        ) { navBackStackEntry ->
            navBackStackEntry.apply {
                val newslinkguid = arguments?.getString("uniqueId")
                val articleContent = arguments?.getString("articleContent")
                val articleGuid = arguments?.getString("feedguid")
                val articleIndex = arguments?.getString("index")
                val articleSection = arguments?.getString("section")
                val articleSubSection = arguments?.getString("subsection")
                val sectionName = arguments?.getString("sectionname")
                val category = arguments?.getString("category")
                val navigationtype = arguments?.getString("navigationtype")
                // toBoolean gives true only for "true" in any letter case. Any other text, or a
                // missing argument, gives false.
                val fromBookmarks = arguments?.getString("fromBookmarks")?.toBoolean() ?: false

                // A missing unique id, section name, category or navigation type becomes an empty
                // string, while missing content and feed guid become a single space. The three
                // numeric segments fall back to 0 when missing, but throw on text that is not a
                // number. For the gallery route, a null section name becomes the text "null"
                // before encoding.
                ArticleViewerScreen(
                    uniqueId = newslinkguid ?: "",
                    articleContent = articleContent ?: " ",
                    feedGuid = articleGuid ?: " ",
                    index = articleIndex?.toInt() ?: 0,
                    section = articleSection?.toInt() ?: 0,
                    subSection = articleSubSection?.toInt() ?: 0,
                    sectionName = sectionName ?: "",
                    category = category ?: "",
                    navigationType = navigationtype ?: "",
                    navController = navController,
                    openGallery = { _articleContent, _index ->
                        navController.navigate(
                            route = Screens.GalleryScreen.route + "/" + "$_articleContent" + "/" + Util.safeEncodeNavParam(sectionName.toString()) + "/" + "$_index"
                        )
                    },
                    navigateUp = {
                        navController?.navigateUp()
                    },
                    fromBookmarks = fromBookmarks
                )
            }
        }
        // The gallery arguments are parsed by GalleryRouteContent from the back-stack entry.
        composable(
            route = Screens.GalleryScreen.route + "/{imageJson}" + "/{sectionname}" + "/{imageIndex}"
        ) { navBackStackEntry ->
            GalleryRouteContent(navBackStackEntry)
        }
        // With only an id segment the RSS puzzle viewer opens; the two-segment route below opens
        // the puzzler puzzle at its URL.
        composable(
            route = Screens.PuzzleViewer.route + "/{puzzleId}"
        ) {
            PuzzleViewerRouteContent(it)
        }
        composable(
            route = Screens.PuzzleViewer.route + "/{puzzleId}" + "/{puzzleUrl}"
        ) {
            PuzzlerPuzzleViewerRouteContent(it)
        }

        // The episode id, title and image are three required segments and are read by
        // PodcastViewerRouteContent.
        composable(
            route = Screens.PodcastViewer.route + "/{episodeId}" + "/{podcastTitle}" + "/{podcastImage}",
        ) {
            PodcastViewerRouteContent(it)
        }
        composable(
            route = Screens.CommentingScreen.route + "/{articleGuid}"
        ) { navBackStackEntry ->
            navBackStackEntry.apply {
                // The guid is decoded with Util.safeDecodeNavParam, so callers are expected to
                // encode it with the matching encoder.
                val articleGuid =
                    Util.safeDecodeNavParam(arguments?.getString("articleGuid"))
                CommentingScreen(fragmentManager = fragmentManager, navigateUp = {
                    navController?.navigateUp()
                }, articleGuid = articleGuid)
            }
        }
        // This route has no arguments, and DataCaptureRouteContent receives the entry as is.
        composable(
            route = Screens.DataCaptureScreen.route
        ) {
            DataCaptureRouteContent(it)
        }
        // LiveScreen's selectTopics opens this screen, and TopicSelector's trailing lambda returns
        // to the previous entry.
        composable(route = Screens.TopicSelectorScreen.route) {
            TopicSelector {
                navController?.navigateUp()
            }
        }
        // The URL, heading and subheading must all be present as segments for this pattern to
        // match.
        composable(
            route = Screens.WebviewLoader.route + "/{url}" + "/{heading}" + "/{subheading}"
        ) {
            WebviewRouteContent(it)
        }
        // This route and the WebviewTab route below share the one-argument shape but differ in
        // route prefix and content function.
        composable(
            route = Screens.Webview.route + "/{url}"
        ) {
            MediaWebviewRoute(it)
        }
        composable(
            route = Screens.WebviewTab.route + "/{url}"
        ) {
            MediaWebviewAltRoute(it)
        }
    }
}
