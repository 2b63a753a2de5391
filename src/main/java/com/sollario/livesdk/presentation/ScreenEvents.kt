/*
 * Defines the closed set of UI events a screen can receive, most carrying just the data their
 * handler needs. Because the class is sealed, a `when` over ScreenEvents can list every case
 * without an else branch, so adding a subclass breaks such exhaustive expressions until they
 * handle it.
 */
package com.sollario.livesdk.presentation

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.messaging.push.DeepLinkManager

sealed class ScreenEvents {
    data class Navigate(val route: String) : ScreenEvents()
    /**
     * Data-class equality also compares cancelAction by reference, so two snackbars with the same
     * message but different lambdas are not equal.
     */
    data class ShowSnackbar(
        val message: String,
        val cancelAction: (() -> Unit)? = null
    ) : ScreenEvents() {
        /** The label of the button that runs cancelAction: none without one. */
        val okLabel: String? get() = cancelAction?.let { "Undo" }
    }

    data class ShowLoadingSpinner(val loading: Boolean) : ScreenEvents()

    data class DataCaptureError(val errorMsg: String) : ScreenEvents()
    data class ConfigDownloaded(val appConfig: AppConfig) : ScreenEvents()
    data class RedirectToWebBrowser(val redirectUrl: String) : ScreenEvents()
    data class DeepLinkTrigger(val deepLink: DeepLinkManager.DeepLinkModel) : ScreenEvents()
    data class NavigateToGallery(val imageJson: String, val imageIndex: String) : ScreenEvents()
    data class NavigateToArticle(val uniqueId: String, val articleId: String, val feedGuid: String, val index: Int, val section: Int, val subsection: Int, val sectionName: String, val category: String, val showPaywall: Boolean) : ScreenEvents()
    /**
     * Carries the same fields as NavigateToArticle except showPaywall.
     */
    data class NavigateToMostReadArticle(val uniqueId: String, val articleId: String, val feedGuid: String, val index: Int, val section: Int, val subsection: Int, val sectionName: String, val category: String) : ScreenEvents()
    /**
     * feedGuid is a var, so it can be changed after the event is built, which also changes its
     * equals and hashCode results.
     */
    data class NavigateToSingleArticle(val articleId: String, val json:String, val sectionName: String, val category: String, val fromBookmarks:Boolean=false, var feedGuid: String=""): ScreenEvents()
    data class NavigateToCommenting(val articleId: String) : ScreenEvents()
    data class NavigateToInSectionArticle(val index: Int): ScreenEvents()
    data class ArticleBookmarked(val articleId: String) : ScreenEvents()
    data class NavigateToPodcastEpisodeViewer(
        val episodeId: Long,
        val podcastTitle: String,
        val podcastImage: String
    ) : ScreenEvents()
    data class SendActionBarStatus(val status: Boolean) : ScreenEvents()
    data class updatePodcast(val update: Int) : ScreenEvents()
    data class PlayAudio(val guid: String, val type: String, val url: String, val color: String?, val isAudio: Boolean) : ScreenEvents()
    data class NavigateToTab(val tabIndex: Int) : ScreenEvents()
    /**
     * These objects carry no data and each is a single shared instance.
     */
    object SHOWPAYWALLFRAGMENT : ScreenEvents()
    object LAUNCHSETTINGS : ScreenEvents()
}
