/*
 * Defines the app's tab destinations as a sealed hierarchy of fixed singleton tabs, plus Custom
 * items built at runtime through createCustomItem. Route, title and icon URLs are mutable, and the
 * extension functions below rewrite them in place from remote configuration and return the same
 * instance for chaining. Because the fixed tabs are objects, these changes are seen by every
 * holder of them. getTitle and convertToTopBarItem then read the resulting fields for display and
 * for the SDK's top bar.
 */
package com.app.parentapp.navigation

import android.content.Context
import android.os.Bundle
import android.webkit.URLUtil
import androidx.annotation.StringRes

import com.app.parentapp.R
import com.sollario.livesdk.navigation.TopNavigationItem

/**
 * titleResId is only the fallback label, because getTitle uses the title string whenever it is not
 * blank.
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
     * Runtime tab whose values all come from the caller; as a data class, its equality compares
     * every constructor field, including the Bundle.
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
       * Returns the item typed as the base class, so callers hold a NavigationItem rather than a
       * Custom.
       */
      fun  createCustomItem(
         route : String, @StringRes
         titleResId: Int,icon: Int, title : String,type: String,
        iconUrl  : String, darkIconUrl: String? = null, arguments: Bundle? = null
    ) : NavigationItem  {

         return Custom(route =route,titleResId = titleResId , icon = icon, title = title, type=type,iconUrl = iconUrl, darkIconUrl = darkIconUrl, arguments = arguments)
      }
    }

    /**
     * The unqualified Screens here resolves within this package, unlike the fully qualified
     * livesdk Screens used by some other tabs.
     */
    object Live : NavigationItem(
        route = Screens.LiveTab.route,titleResId =R.string.live_tab, icon =R.drawable.live_tab, title="Live", type="news", iconUrl = "",
    )

    object Feed : NavigationItem(
        route = com.sollario.livesdk.navigation.Screens.FeedScreen.route,titleResId =R.string.search_tab, icon =R.drawable.search_icon, title="Best Of", type="feed", iconUrl = "",
    )

    object Podcast : NavigationItem(
        route = Screens.PodcastScreen.route,titleResId =R.string.search_tab, icon =R.drawable.play_tab, title="Podcast", type="podcast", iconUrl = "",
    )

    object Subtabs : NavigationItem(
        route = "",titleResId =R.string.search_tab, icon =R.drawable.search_icon, title="Custom", type="subtabs", iconUrl = "",
    )

    object Search : NavigationItem(
        route = Screens.SearchScreen.route,titleResId =R.string.search_tab, icon =R.drawable.search_icon, title="Search", type="search", iconUrl = "",
    )
    object Watch : NavigationItem(
        route = Screens.PlayTab.route,titleResId =R.string.puzzle_tab, icon =R.drawable.play_tab, title="Puzzles", type="watch", iconUrl = "",
    )

    object Editions : NavigationItem(
        route = Screens.EditionsTab.route,titleResId =R.string.editions_tab, icon =R.drawable.edition_tab, title="Editions", type="reader", iconUrl = "",
    )

    /**
     * The route ends in fixed segments, two of which are a single space, so it is a concrete path
     * rather than a pattern with placeholders.
     */
    object Settings : NavigationItem(
        route = Screens.SettingsTab.route + "/false/false/ / /false",titleResId =R.string.settings_tab, icon =R.drawable.settings_tab, title="Settings", type="settings", iconUrl = "",
    )


    /**
     * The route ends with a {url} placeholder, which updatePathParameters can replace with a
     * concrete value.
     */
    object WebView : NavigationItem(
        route = com.sollario.livesdk.navigation.Screens.WebviewTab.route + "/{url}",titleResId =R.string.search_tab, icon =R.drawable.play_tab, title="Webview", type="webview", iconUrl = "",
    )

    object Play : NavigationItem(
        route = Screens.PlayTab.route,titleResId =R.string.puzzle_tab, icon =R.drawable.puzzles_tab, title="Puzzles", type="puzzles", iconUrl = "",
    )

    object WebviewPuzzle : NavigationItem(
        route = Screens.WebviewPuzzle.route,titleResId =R.string.puzzle_tab, icon =R.drawable.puzzles_tab, title="Puzzles", type="puzzles", iconUrl = "",
    )

    object MyContent : NavigationItem(
        route = Screens.MyContentTab.route,titleResId =R.string.mycontent_tab, icon =R.drawable.mycontent_tab, title="My Content", type="mycontent", iconUrl = "",
    )

}

/**
 * Updates the fields from remote navigation data
 * @param [remoteTitleValue] - the title, applied when not blank
 * @param [iconUrl] the icon url, applied when not blank and valid
 * @param [darkTabIcon] the dark icon url, applied when not blank and valid
 * @param [pathToAppend] appended to the route when set
 */
fun NavigationItem.updateDataFromRemote(remoteTitleValue: String?, iconUrl:String?, darkTabIcon:String?, pathToAppend:String? = null):NavigationItem{
    // update the title
    remoteTitleValue?.takeIf { it.isNotBlank() }?.let {
        // Null or blank remote titles are skipped, so the local default title is kept.
        title = it
    }

    // update the icon url
    iconUrl?.takeIf { it.isNotBlank() && URLUtil.isValidUrl(it) }?.let {
        // An icon URL that fails URLUtil.isValidUrl is dropped, and the previous value stays.
        this.iconUrl = it
    }

    // update the dark icon url
    darkTabIcon?.takeIf { it.isNotBlank() && URLUtil.isValidUrl(it) }?.let {
        this.darkIconUrl = it
    }

    pathToAppend?.let {
        // Appending is not idempotent: calling this twice with "/x" on a singleton tab turns route
        // R into R/x/x.
        this.route += it
    }

    return this
}

fun NavigationItem.updatePathParameters(parameter: String, replaceValue: String):NavigationItem{
    // Replaces every occurrence. For example, "{url}" replaced by "abc" turns a route ending
    // "/{url}" into one ending "/abc"; if there is no match, the route stays as it is.
    route = route.replace(parameter, replaceValue)
    return this
}

fun NavigationItem.getTitle(context: Context):String {
    // title is non-null, so this check reduces to not blank, and an empty or whitespace-only title
    // falls back to the string resource.
    return if(title?.isNotBlank() == true){
        title
    }
    else{
        context.getString(titleResId)
    }
}

fun NavigationItem.convertToTopBarItem(value:String?, tabIcon:String?, darkTabIcon:String?): TopNavigationItem {
    // Passes the given tabIcon and darkTabIcon rather than this item's iconUrl fields, followed by
    // the drawable, title, type, value and route, in the positional order of TopNavigationItem's
    // constructor.
    return TopNavigationItem(tabIcon,darkTabIcon, icon,title, type, value, route)
}
