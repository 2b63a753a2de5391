package com.app.parentapp.navigation

import android.content.Context
import android.webkit.URLUtil

import com.sollario.livesdk.navigation.TopNavigationItem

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
        title = it
    }

    // update the icon url
    iconUrl?.takeIf { it.isNotBlank() && URLUtil.isValidUrl(it) }?.let {
        this.iconUrl = it
    }

    // update the dark icon url
    darkTabIcon?.takeIf { it.isNotBlank() && URLUtil.isValidUrl(it) }?.let {
        this.darkIconUrl = it
    }

    // Appended to the current route, so each call with a path extends the route again.
    pathToAppend?.let {
        this.route += it
    }

    return this
}

fun NavigationItem.updatePathParameters(parameter: String, replaceValue: String):NavigationItem{
    // Replaces every occurrence of the parameter, e.g. route "a/{id}/b/{id}" with "{id}" and "7"
    // becomes "a/7/b/7".
    route = route.replace(parameter, replaceValue)
    return this
}

/**
 * A null or blank title falls back to the string resource titleResId.
 */
fun NavigationItem.getTitle(context: Context):String {
    return if(title?.isNotBlank() == true){
        title
    }
    else{
        context.getString(titleResId)
    }
}

fun NavigationItem.convertToTopBarItem(value:String?, tabIcon:String?, darkTabIcon:String?): TopNavigationItem {
    return TopNavigationItem(tabIcon,darkTabIcon, icon,title, type, value, route)
}
