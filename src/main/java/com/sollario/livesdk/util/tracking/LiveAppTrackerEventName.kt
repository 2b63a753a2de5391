/*
 * Collects the string keys of tracked screens and events as compile-time constants on a singleton
 * extending TrackerEventName. The values follow several naming styles: reverse-domain com.sollario
 * ones, dotted screen. or action. ones, and a few short forms such as loginSuccess. A key
 * therefore cannot be inferred from its constant's name. Because const val values are inlined into
 * callers, a changed value only reaches code that is recompiled against this object.
 */
package com.sollario.livesdk.util.tracking

import com.sollario.reader_sdk.component.tracking.consts.TrackerEventName

/**
 *
 * !!! EVENT KEYS: !!!
 *
 * Names of the tracked events and screens.
 *
 */

object LiveAppTrackerEventName: TrackerEventName() {

/** Article Screen **/

    const val SCREEN_ARTICLE_VIEW_SCREEN_DATA = "articleScreenData"
    /**
     * The numbered suffixes mark the com.sollario forms of the article view keys, while the
     * unsuffixed ones below use the screen.Article forms.
     */
    const val SCREEN_ARTICLE_VIEW_PAYWALL_2 = "com.sollario.articleView.paywall"
    const val SCREEN_ARTICLE_VIEW_3 = "com.sollario.articleView"
    const val SCREEN_ARTICLE_VIEW_PAYWALL = "screen.Article.ArticleView.Paywall"
    const val SCREEN_ARTICLE_VIEW = "screen.Article.ArticleView"
    /**
     * Abstract, free and entitled article views all share the screen.Article prefix; the free and
     * entitled keys sit further down in this object.
     */
    const val ARTICLE_SCREEN_ARTICLE_VIEW_ABSTRACT = "screen.Article.AbstractArticleView"

/*** Video Screen ***/
    const val VIDEO_EVENT = "video.leave"

/*** Web View Screen ***/
    const val SCREEN_WEBVIEW = "screen.webview"


/** Puzzle View Screen **/
    const val SCREEN_PUZZLE_VIEW = "com.sollario.puzzleView"

/** Podcast View Screen **/
    const val PODCAST_PLAY = "com.sollario.articleSDK.podcastResume"
    const val PODCAST_SHARE_EVENT = "com.sollario.articleSDK.podcastShare"
    /**
     * Despite the SCREEN_ prefix, this value is in the same articleSDK event form as the other
     * podcast keys.
     */
    const val SCREEN_PODCASTS_INFO = "com.sollario.articleSDK.podcastInfoOpen"

/** Search **/
    const val SCREEN_SEARCH = "com.sollario.feedEdition.searchScreen"
    /**
     * Paired with SCREEN_SEARCH, where the screen key lives under feedEdition and the result key
     * under articleSDK; APP_SEARCH below is a third, separate key.
     */
    const val SEARCH_RESULT = "com.sollario.articleSDK.search"


/** Gallery View **/
    const val SCREEN_GALLERY_VIEW = "com.sollario.article.galleryView"

    const val ARTICLE_SCREEN_ARTICLE_VIEW_FREE = "screen.Article.FreeArticleView"
    const val ARTICLE_SCREEN_ARTICLE_VIEW_ENTITLED = "screen.Article.EntitledArticleView"

    /**
     * Plain article clicks, in-article link clicks and related-link clicks are three separate
     * keys, all under com.sollario.feedEdition.
     */
    const val ARTICLE_CLICKED = "com.sollario.feedEdition.articleClick"

    const val ARTICLE_TEXT_RESIZE_CLICKED = "article.TextSizeClick"



/** Feed SDK **/

    const val APP_SEARCH = "app.search"

    /**
     * Added and removed topics are separate keys, and both use the action. prefix.
     */
    const val TOPIC_ADDED = "action.topicAdded"
    const val TOPIC_REMOVED = "action.topicRemoved"

    /**
     * This is not the same as SCREEN_MYCONTENT in the Home block, which holds a
     * com.sollario.feedEdition key.
     */
    const val SCREEN_MY_CONTENT = "screen.MyContent"
    const val SCREEN_VIDEO_FEEDS = "screen.VideoFeeds"
    const val SCREEN_PUZZLES = "screen.Puzzles"
    const val SCREEN_FEEDS = "screen.Feeds"
    const val SCREEN_FEED_VIEW = "screen.Feed.FeedView"
    const val SCREEN_MORE_ARTICLES = "screen.MoreArticles"

    /**
     * SCREEN_MYACCOUNT in the Home block is a different key for the account screen, prefixed
     * screen.sollario.articleSDK.
     */
    const val SCREEN_SETTINGS = "screen.Settings"
    const val SCREEN_SETTINGS_MY_ACCOUNT = "screen.Settings.MyAccount"

    /**
     * Purchase success has three variants, from an article, general and single product, and each
     * has its own key under subscription.
     */
    const val SUBSCRIPTION_PRODUCT_PURCHASE_SUCCESS_FROM_ARTICLE = "subscription.productPurchaseSuccessFromArticle"
    const val SUBSCRIPTION_PRODUCT_PURCHASE_SUCCESS = "subscription.productPurchaseSuccess"
    const val SUBSCRIPTION_SINGLE_PRODUCT_PURCHASE_SUCCESS = "subscription.productSinglePurchaseSuccess"
    const val SUBSCRIPTION_PRODUCT_ITEM_CLICK = "subscription.productItemClick"



    /**
     * There are three launch keys: APP_LAUNCH_FIRST extends APP_LAUNCH's value with .First, while
     * APP_LAUNCH_EVENT uses the feedEdition form.
     */
    const val APP_LAUNCH = "app.AppLaunch"
    const val APP_LAUNCH_FIRST = "app.AppLaunch.First"
    const val APP_LAUNCH_EVENT = "com.sollario.feedEdition.appLaunch"

    const val AUDIO_PLAY = "audio.play"

/** Home **/

    const val SCREEN_HOME = "com.sollario.feedEdition.homeScreen"
    const val NEWS_TAB_SCREEN = "com.sollario.feedEdition.newsTab"
    /**
     * Tab clicks and bottom-navigation clicks use separate keys, this one and
     * HOME_SCREEN_NAVIGATION_ITEM_CLICK.
     */
    const val TAB_CLICK_EVENT = "com.sollario.feedEdition.tabItem"
    const val SCREEN_EDITION_ARCHIVE = "com.sollario.feedEdition.archiveScreen"
    const val SCREEN_PUBLICATION_TAB = "com.sollario.feedEdition.archiveChange"
    const val SCREEN_SPLASH = "com.sollario.feedEdition.splashScreen"
    const val SCREEN_LOGIN = "com.sollario.feedEdition.loginScreen"
    const val SCREEN_PODCASTS = "com.sollario.feedEdition.podcastsScreen"
    const val SCREEN_VIDEOS = "com.sollario.feedEdition.videosScreen"
    const val SCREEN_HELPER = "com.sollario.feedEdition.helperScreen"
    const val SCREEN_PAYMENT = "com.sollario.feedEdition.paymentScreen"
    const val SCREEN_SETTINGS_TAB = "com.sollario.feedEdition.settingsTab"
    /**
     * SCREEN_PUZZLE here, SCREEN_PUZZLES in the Feed SDK block and SCREEN_PUZZLE_VIEW are three
     * distinct keys.
     */
    const val SCREEN_PUZZLE = "com.sollario.feedEdition.puzzlesScreen"
    const val HOME_SCREEN_NAVIGATION_ITEM_CLICK = "homeScreen.bottomNavigation.itemClick"
    const val SCREEN_MYCONTENT = "com.sollario.feedEdition.myContentTab"
    /**
     * These My Content sub-screens share the "screen.sollario.articleSDK" prefix, but the puzzles
     * one does not.
     */
    const val SCREEN_MYCONTENT_DOWNLOAD = "screen.sollario.articleSDK.MyContent.Editions"
    const val SCREEN_MYCONTENT_BOOKMARK = "screen.sollario.articleSDK.MyContent.Bookmarks"
    const val SCREEN_MYACCOUNT = "screen.sollario.articleSDK.Settings.MyAccount"
    /**
     * Unlike its neighbours, this value carries no prefix.
     */
    const val LOGIN_SUCCESS_EVENT = "loginSuccess"
    const val SCREEN_MYCONTENT_PODCASTS = "screen.sollario.articleSDK.MyContent.Podcasts"
    const val SCREEN_MYCONTENT_VIDEOS = "screen.sollario.articleSDK.MyContent.Videos"
    const val SCREEN_MYCONTENT_PUZZLES = "com.sollario.articleSDK.MyContent.Puzzles"
    const val ARTICLE_LINK_CLICKED = "com.sollario.feedEdition.linkClick"
    const val ARTICLE_RELATED_LINK_CLICKED = "com.sollario.feedEdition.relatedLinkClick"
    /**
     * Both in-app purchase keys coexist: this one is a click-style value under settings.myAccount,
     * and the _ALT one is a screen-style value.
     */
    const val SCREEN_IAP = "settings.myAccount.getFullSubscriptionClick"
    const val SCREEN_IAP_ALT = "screen.InAppPurchase"
    const val SCREEN_KIOSK_EDITION_SELECTOR = "screen.Kiosk.EditionSelector"

/** Article View 2 **/

    const val ARTICLE_BOOKMARK_EVENT_UNDO = "com.sollario.articleSDK.bookmarkCompletedUndo"
    /**
     * Each bookmark and share action below pairs a "com.sollario." value with a "live." _ALT
     * value.
     */
    const val ARTICLE_BOOKMARK_DELETED_UNDO = "com.sollario.articleSDK.bookmarkDeletedUndo"
    const val ARTICLE_BOOKMARK_DELETED_UNDO_ALT = "live.bookmarkDeletedUndo"
    const val ARTICLE_BOOKMARK_EVENT = "com.sollario.article.bookmark"
    const val ARTICLE_BOOKMARK_EVENT_ALT = "live.bookmark"
    const val ARTICLE_REMOVE_BOOKMARK_EVENT = "com.sollario.articleSDK.bookmarkDeleted"
    const val ARTICLE_REMOVE_BOOKMARK_EVENT_ALT = "live.bookmarkDeleted"
    const val ARTICLE_SHARE_EVENT = "com.sollario.articleSDK.share"
    const val ARTICLE_SHARE_EVENT_ALT = "live.share"
    /**
     * Dismiss has no live. _ALT counterpart, unlike the bookmark and share keys above.
     */
    const val ARTICLE_DISMISS_EVENT = "com.sollario.articleSDK.dismissArticle"



    /**
     * The _ALT value uses a "feed." prefix rather than "com.sollario.".
     */
    const val SCREEN_SECTION_VIEW = "com.sollario.article.sectionView"
    const val SCREEN_SECTION_VIEW_ALT = "feed.sollario.articleSDK.SectionView"

/** Topic App Events **/
    const val TOPIC_OR_PUBLICATION_MENU_ITEM_SELECTED = "com.sollario.articleSDK.topicOrPublicationMenuItemSelected"


}
