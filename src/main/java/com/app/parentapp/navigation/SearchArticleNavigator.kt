/*
 * Navigates from a search result to the article screen, encoding the article into a positional
 * route path.
 */
package com.app.parentapp.navigation

import android.net.Uri
import androidx.navigation.NavHostController

import com.sollario.livesdk.navigation.Screens as LiveScreens
import com.sollario.livesdk.util.Util

class SearchArticleNavigator(
    private val navController: NavHostController
) : (String, String, String, String, String, Boolean) -> Unit {
    override fun invoke(
        articleIdOrPageName: String,
        articleJson: String,
        sectionName: String,
        category: String,
        articleURL: String,
        comingFromHomePushOntoEditionScreen: Boolean
    ) {
        // The JSON wins when it is non-empty; otherwise the id or page name is encoded, e.g. json
        // "" with id "123" passes "123".
        val encoded = if (articleJson.isNotEmpty()) {
            Util.safeEncodeNavParam(articleJson)
        } else {
            Util.safeEncodeNavParam(articleIdOrPageName)
        }
        // The segment order is: article, encoded URL, three zeros, section, category, a space,
        // "Navigation", then the flag. Section and category go in as given.
        val route = "${LiveScreens.ArticleScreen.route}/" +
                "$encoded/" +
                "${Uri.encode(articleURL)}/0/0/0/$sectionName/$category/ /Navigation/$comingFromHomePushOntoEditionScreen"
        navController.navigate(route = route)
    }
}
