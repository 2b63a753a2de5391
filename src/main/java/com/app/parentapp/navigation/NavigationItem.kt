package com.app.parentapp.navigation

import android.os.Bundle
import androidx.annotation.StringRes

import com.app.parentapp.R

/**
 * The objects below are singletons with mutable properties, so reassigning a route, title or icon
 * URL changes it for every user.
 */
sealed class NavigationItem(
    open var route : String,
    @StringRes
    open val titleResId: Int,
    open val icon: Int,
    open  var title : String,
    open val type: String,
    open var iconUrl  : String,
    open var darkIconUrl  : String? = null,
    open var arguments: Bundle? = null
){


    /**
     * Data class equality also compares arguments, and Bundle compares by reference.
     */
    data class Custom (override var route : String,
                       override val titleResId: Int,override val icon: Int,override var title : String,override val type: String,
                       override var iconUrl  : String,override var darkIconUrl: String? = null, override var arguments: Bundle? = null
    ) : NavigationItem(
        route = route,titleResId =  titleResId,icon =icon,title =  title,type =type, iconUrl = iconUrl, darkIconUrl = darkIconUrl,arguments = arguments
    )

    object TopicSelector : NavigationItem(
        route = com.sollario.livesdk.navigation.Screens.TopicSelectorScreen.route,titleResId =R.string.topic_selector_tab, icon =R.drawable.topics_icon, title="Topic Selector", type="topic", iconUrl = "",
    )

    companion object {

      /**
       * Returns the base type so custom and built-in tabs are handled alike.
       */
      fun  createCustomItem(
         route : String, @StringRes
         titleResId: Int,icon: Int, title : String,type: String,
        iconUrl  : String, darkIconUrl: String? = null, arguments: Bundle? = null
    ) : NavigationItem  {

         return Custom(route =route,titleResId = titleResId , icon = icon, title = title, type=type,iconUrl = iconUrl, darkIconUrl = darkIconUrl, arguments = arguments)
      }
    }

    object Live : NavigationItem(
        route = Screens.LiveTab.route,titleResId =R.string.live_tab, icon =R.drawable.live_tab, title="Live", type="news", iconUrl = "",
    )

    object Feed : NavigationItem(
        route = com.sollario.livesdk.navigation.Screens.FeedScreen.route,titleResId =R.string.search_tab, icon =R.drawable.search_icon, title="Best Of", type="feed", iconUrl = "",
    )

    object Podcast : NavigationItem(
        route = Screens.PodcastScreen.route,titleResId =R.string.search_tab, icon =R.drawable.play_tab, title="Podcast", type="podcast", iconUrl = "",
    )

    /**
     * Its route is empty, so it matches no destination until reassigned.
     */
    object Subtabs : NavigationItem(
        route = "",titleResId =R.string.search_tab, icon =R.drawable.search_icon, title="Custom", type="subtabs", iconUrl = "",
    )

    object Search : NavigationItem(
        route = Screens.SearchScreen.route,titleResId =R.string.search_tab, icon =R.drawable.search_icon, title="Search", type="search", iconUrl = "",
    )
    /**
     * Uses PlayTab's route, as Play does, so a lookup by route cannot tell them apart.
     */
    object Watch : NavigationItem(
        route = Screens.PlayTab.route,titleResId =R.string.puzzle_tab, icon =R.drawable.play_tab, title="Puzzles", type="watch", iconUrl = "",
    )

    object Editions : NavigationItem(
        route = Screens.EditionsTab.route,titleResId =R.string.editions_tab, icon =R.drawable.edition_tab, title="Editions", type="reader", iconUrl = "",
    )

    /**
     * Fills five path arguments; the two blank ones are a single space, so no segment is empty.
     */
    object Settings : NavigationItem(
        route = Screens.SettingsTab.route + "/false/false/ / /false",titleResId =R.string.settings_tab, icon =R.drawable.settings_tab, title="Settings", type="settings", iconUrl = "",
    )


    /**
     * The {url} placeholder stays in the route and must be replaced before navigating.
     */
    object WebView : NavigationItem(
        route = com.sollario.livesdk.navigation.Screens.WebviewTab.route + "/{url}",titleResId =R.string.search_tab, icon =R.drawable.play_tab, title="Webview", type="webview", iconUrl = "",
    )

    object Play : NavigationItem(
        route = Screens.PlayTab.route,titleResId =R.string.puzzle_tab, icon =R.drawable.puzzles_tab, title="Puzzles", type="puzzles", iconUrl = "",
    )

    /**
     * Shares type "puzzles" with Play, so a lookup by type finds whichever comes first.
     */
    object WebviewPuzzle : NavigationItem(
        route = Screens.WebviewPuzzle.route,titleResId =R.string.puzzle_tab, icon =R.drawable.puzzles_tab, title="Puzzles", type="puzzles", iconUrl = "",
    )

    object MyContent : NavigationItem(
        route = Screens.MyContentTab.route,titleResId =R.string.mycontent_tab, icon =R.drawable.mycontent_tab, title="My Content", type="mycontent", iconUrl = "",
    )

}
