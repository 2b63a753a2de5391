/*
 * Turns each ActionEvent received from a flow into a navigation call on the NavHostController, or
 * into a change of the shared Compose state it was built with. emit branches on the event name,
 * reads its parameters from the params map, URL-encodes them, and joins them into slash-separated
 * route strings whose segment positions must match the destination routes. The
 * wasFromHelperScreens and wasFromEditions flags and the post-login listener are set by some
 * events and read and cleared by LOGIN_UPDATED, so a MYACCOUNT event must come before its
 * LOGIN_UPDATED for the return path to work. Event names with no branch are ignored.
 */
package com.app.parentapp.screens.basescreen

import android.util.Base64
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.app.parentapp.controllers.AppController
import com.app.parentapp.navigation.Screens
import com.app.parentapp.viewmodels.SimpleBaseScreenViewModel
import com.google.gson.Gson
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.util.Util
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.flow.FlowCollector
import com.sollario.livesdk.navigation.Screens as LiveScreens

/**
 * Handles ActionEvents from the bus by navigating to the matching screen
 * or updating the base screen state.
 */
internal class ActionEventCollector(
    private val navController: NavHostController,
    private val appConfigResponse: AppConfig?,
    private val wasFromHelperScreens: MutableState<Boolean>,
    private val wasFromEditions: MutableState<Boolean>,
    private val mPostLoginListener: MutableState<ISecurityCheckListener?>,
    private val appConfig: MutableState<AppConfig?>,
    private val viewModel: MutableState<SimpleBaseScreenViewModel>,
    private val showBoardingScreens: MutableState<Boolean>,
    private val showHelperScreens: MutableState<Boolean>
) : FlowCollector<ActionEvent> {


    /**
     * The names are compared exactly, so a different case or spelling matches no branch and emit
     * returns without doing anything.
     */
    override suspend fun emit(value: ActionEvent) {
        when (value.event) {
            "GoToSectionFront" -> {
                // The safe casts give null instead of throwing when a key is missing or holds a
                // value of another type.
                val sectionName = value.params["sectionName"] as? String
                val subSectionName = value.params["subSectionName"] as? String

                // URL encode the navigation parameters
                val encodedSectionName = Util.safeEncodeNavParam(sectionName)
                val encodedSubSectionName = Util.safeEncodeNavParam(subSectionName)

                // The two encoded values fill the section and sub-section segments of the LiveTab
                // route, in that order.
                val route = LiveScreens.LiveTab.route + "/${encodedSectionName}/${encodedSubSectionName}"
                navController.navigate(route)
            }

            "OpenSingleArticle" -> {
                val selectedArticle = value.params["article"] as? ArticlesItem
                val sectionName = value.params["sectionName"] as? String

                // Without an ArticlesItem under "article", the event is dropped without
                // navigating.
                if (selectedArticle != null) {
                    // This changes the passed article object in place, replacing '+' with its
                    // percent-encoding so a timezone offset survives route decoding. Running it
                    // again leaves the value unchanged, because "%2b" contains no '+'.
                    selectedArticle.publishDateTime =
                        selectedArticle.publishDateTime?.replace("+", "%2b")
                    val encodedSectionName = Util.safeEncodeNavParam(sectionName)
                    val encodedCategory = Util.safeEncodeNavParam(selectedArticle.category)
                    val encodedUniqueID = Util.safeEncodeNavParam(selectedArticle.uniqueID)
                    val pathSegment = "app_push"
                    val imageTransitionEnabled = "false"
                    // uniqueID fills both the second and the ninth segment. The single space keeps
                    // the blank segment from being empty, and the three zeros, "app_push" and
                    // "false" are fixed values.
                    val route =
                        LiveScreens.ArticleScreen.route + "/${encodedUniqueID}/ /0/0/0/${encodedSectionName}/${encodedCategory}/${encodedUniqueID}/$pathSegment/$imageTransitionEnabled"
                    navController.navigate(route)
                }
            }

            "SUBTAB" -> {
                // This is a hard cast, so the event needs a String "guid" parameter, and
                // appConfigResponse and its tabs must be non-null before the loop runs.
                val guid = value.params["guid"] as String

                // Use the first tab that has sub-tab items; select the item matching the guid, or the first one
                for (parentTab in appConfigResponse!!.tabs!!) {
                    // Tabs with a null object or no tab items are skipped. If no tab qualifies,
                    // the loop ends without navigating.
                    val tabItems = parentTab?.`object`?.tabItems?.takeIf { it.isNotEmpty() } ?: continue
                    var selectedTabIndex = tabItems.indexOfFirst {
                        it.data?.feedguid == guid
                    }
                    // If the guid matches none of the items, the first item is selected. For
                    // example, three items and no match give index -1, which becomes 0.
                    if (selectedTabIndex < 0) {
                        selectedTabIndex = 0
                    }

                    val tabData = Gson().toJson(tabItems)
                    val encodedData = tabData.toByteArray(Charsets.UTF_8)
                    // The tab items are passed whole in the route as JSON. NO_WRAP keeps the
                    // Base64 on one line, and URL-encoding turns '+', '/' and '=' into escapes so
                    // that no extra route segments appear.
                    val base64 = URLEncoder.encode(
                        Base64.encodeToString(encodedData, Base64.NO_WRAP),
                        "UTF-8"
                    )
                    val route =
                        LiveScreens.CustomTabScreen.route + "/${parentTab?.tabname}" + "/${base64}" + "/${guid}" + "/${selectedTabIndex}"
                    navController.navigate(route)
                    // Only the first qualifying tab is opened, so the event causes at most one
                    // navigation.
                    break
                }
            }

            "JALRITRA_SUBSCRIPTION" -> {
                // SUBSCRIPTION and SETTINGS build the same route and differ only in the navigation
                // options passed with it.
                val route = Screens.SettingsTab.route + "/false/true / / /true"
                navController.navigate(route, PopUpToLiveTabForSubscription)
            }

            "SETTINGS" -> {
                val route = Screens.SettingsTab.route + "/false/true / / /true"
                navController.navigate(route, PopUpToLiveTabForSettings)
            }

            "DATACAPTURE" -> {
                AppController.settingsPageOpen(false)
                navController.navigate(Screens.LiveTab.route)
            }

            "LOGIN_UPDATED" -> {
                // The helper-screens flag is checked first. If both flags are set, only this
                // branch runs and wasFromEditions stays true for a later event.
                if (wasFromHelperScreens.value) {
                    AppController.settingsPageOpen(false)
                    navController.navigate(Screens.LiveTab.route)
                    wasFromHelperScreens.value = false
                }
                // Handle being redirected after MyAccount being opened from the editions tab from in an article
                else if (wasFromEditions.value) {
                    AppController.settingsPageOpen(false)
                    navController.navigate(Screens.EditionsTab.route)
                    // The stored listener is told of success after EditionsTab is opened, then
                    // cleared so it fires once.
                    mPostLoginListener.value?.success()
                    mPostLoginListener.value = null
                    wasFromEditions.value = false
                }
                // This runs whichever branch above was taken, so a remembered article adds more
                // navigation on top of any earlier route.
                SollaRioSdk.getLastOpenedArticle()?.let { lastOpenedArticle ->
                    var sectionName = "Best Of"
                    var routeToTab = ""

                    // Find the tab that contains the last opened article (if any), either as the
                    // tab feed itself or as one of its tab items
                    val tabFeedguid = appConfig.value?.tabs?.firstNotNullOfOrNull { tab ->
                        val tabObject = tab?.`object`
                        // A tab whose own feed matches returns its feedguid and leaves routeToTab
                        // empty, which later selects the FeedScreen route.
                        if (tabObject?.feedguid == lastOpenedArticle.feedguid) {
                            tabObject?.feedguid
                        } else {
                            val tabItemsList = tabObject?.tabItems
                            val index = tabItemsList?.indexOfFirst {
                                it.data?.feedguid == lastOpenedArticle.feedguid
                            } ?: -1

                            // When an item matches, the lambda captures the item's section name
                            // and a CustomTabScreen route built like the SUBTAB one, with a blank
                            // guid segment.
                            if (index >= 0) {
                                val tabItemData = tabItemsList?.get(index)?.data
                                tabItemData?.sectionname?.let { sectionName = it }

                                val tabDataString = Gson().toJson(tabItemsList)
                                val tabDataBase64 = URLEncoder.encode(
                                    Base64.encodeToString(
                                        tabDataString.toByteArray(Charsets.UTF_8),
                                        Base64.NO_WRAP
                                    ),
                                    "UTF-8"
                                )
                                routeToTab =
                                    "${LiveScreens.CustomTabScreen.route}/${tab?.tabname}/$tabDataBase64/ /$index"
                                tabItemData?.feedguid
                            } else {
                                null
                            }
                        }
                    }

                    // Priority order: a matching tab item first, then a matching tab feed, then
                    // the LiveTab route built from the article's section and sub-section.
                    if (routeToTab.isNotEmpty()) {
                        // The article came from a tab item of a custom tab
                        navController.navigate(routeToTab)
                    } else if (tabFeedguid != null) {
                        // The whole tab feed directly contains the article
                        navController.navigate(
                            "${LiveScreens.FeedScreen.route}/${lastOpenedArticle.feedguid} /$sectionName"
                        )
                    } else {
                        val routeToTopicSelectorTab =
                            "${Screens.LiveTab.route}/index/${lastOpenedArticle.section}/${lastOpenedArticle.subSection}"
                        navController.navigate(routeToTopicSelectorTab)
                    }

                    // A single space fills the segment when the stored JSON is not valid, so the
                    // route keeps its segment count.
                    var backStackDataString = " "
                    if (Util().isValidJson(lastOpenedArticle.encodedJsonString)) {
                        backStackDataString =
                            URLEncoder.encode(
                                lastOpenedArticle.encodedJsonString,
                                "UTF-8"
                            )
                    }
                    val articleSectionNameEncoded =
                        Util.safeEncodeNavParam(lastOpenedArticle.sectionName)
                    val articleCategoryEncoded =
                        Util.safeEncodeNavParam(lastOpenedArticle.category)
                    // The article route is pushed after the tab route, so going back from the
                    // article leads to the tab that holds it.
                    val bookmarkString = lastOpenedArticle.bookmark.toString()

                    // Navigate to the Article that was open before logging in
                    navController.navigate(
                        LiveScreens.ArticleScreen.route +
                                "/${backStackDataString}" +
                                " /${lastOpenedArticle.feedguid}" +
                                "/${lastOpenedArticle.index}" +
                                "/${lastOpenedArticle.section}" +
                                "/${lastOpenedArticle.subSection}" +
                                "/${articleSectionNameEncoded}" +
                                "/${articleCategoryEncoded}" +
                                "/${lastOpenedArticle.guid}" +
                                "/Navigation" +
                                "/${bookmarkString}"
                    )
                }
            }

            "SUBSCRIBE" -> {
                var purchaseArticleAccessLevel =
                    value.params["%PURCHASE_ARTICLE_ACCESS_LEVEL%"] as? String
                // An empty level becomes a space, but a missing one stays null and is written into
                // the route as the text "null".
                purchaseArticleAccessLevel =
                    if (purchaseArticleAccessLevel != null && purchaseArticleAccessLevel.isEmpty()) " " else purchaseArticleAccessLevel
                var purchaseArticleGuid =
                    value.params["%PURCHASE_ARTICLE_ID_TRIGGER%"] as? String
                // A present guid is percent-encoded. A missing or empty one becomes a space
                // placeholder.
                purchaseArticleGuid = if (!purchaseArticleGuid.isNullOrEmpty()) {
                    URLEncoder.encode(purchaseArticleGuid, StandardCharsets.UTF_8.toString())
                } else {
                    " "
                }
                // Note the space after the second "true". For example, level "" and guid "abc"
                // give SettingsTab.route + "/true/true / /abc/true".
                val route = Screens.SettingsTab.route + "/true/true " +
                        "/${purchaseArticleAccessLevel}" +
                        "/${purchaseArticleGuid}" +
                        "/true"
                navController.navigate(route, PopUpToLiveTabForLoginUpdated)
            }

            "MYACCOUNT" -> {
                var purchaseArticleAccessLevel =
                    value.params["%PURCHASE_ARTICLE_ACCESS_LEVEL%"] as? String
                purchaseArticleAccessLevel =
                    if (purchaseArticleAccessLevel != null && purchaseArticleAccessLevel.isEmpty()) " " else purchaseArticleAccessLevel
                var purchaseArticleGuid =
                    value.params["%PURCHASE_ARTICLE_ID_TRIGGER%"] as? String
                purchaseArticleGuid = if (!purchaseArticleGuid.isNullOrEmpty()) {
                    URLEncoder.encode(purchaseArticleGuid, StandardCharsets.UTF_8.toString())
                } else {
                    " "
                }
                // The mere presence of the key marks the editions return path. A value that is not
                // an ISecurityCheckListener leaves any earlier listener in place.
                if (value.params.containsKey("RETURN_LISTENER")) {
                    val listener =
                        value.params["RETURN_LISTENER"] as? ISecurityCheckListener
                    if (listener != null) {
                        mPostLoginListener.value = listener
                    }

                    // Set that this was opened from the editions tab, to determine where to return to after Settings, and callback listener
                    wasFromEditions.value = true
                }
                // Compared with SUBSCRIBE, the first and last flags are false and there is no
                // trailing space after "true".
                val route = Screens.SettingsTab.route + "/false/true" +
                        "/${purchaseArticleAccessLevel}" +
                        "/${purchaseArticleGuid}" +
                        "/false"
                navController.navigate(route, PopUpToLiveTabForMyAccount)
            }

            "WEBPAGE" -> {
                // WEBPAGE - Displays a link selected
                val uri = value.params["URI"] as? String
                if (uri != null) {
                    // Open the link directly in full screen in the Webview.
                    var appLinkURL = uri
                    // Encoding keeps the link's own slashes from splitting the route. For example,
                    // "a/b?c=d" becomes "a%2Fb%3Fc%3Dd".
                    appLinkURL = URLEncoder.encode(appLinkURL, "UTF-8")
                    navController.navigate(LiveScreens.Webview.route + "/${appLinkURL}")
                }
            }

            "ShowHelper" -> {
                showHelperScreens.value = true
            }

            "PAYWALL_DISMISSED" -> {
                // The onboarding decision is computed again from the current app config each time
                // the paywall closes.
                showBoardingScreens.value =
                    viewModel.value.shouldShowOnBoardingScreens(appConfig.value)
            }

            "TOPIC_SELECTOR" -> {
                navController.navigate(LiveScreens.TopicSelectorScreen.route, PopUpToLiveTabForTopicSelector)
            }
        }
    }
}
