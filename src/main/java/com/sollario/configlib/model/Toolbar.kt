package com.sollario.configlib.model

/**
 * The reader's header or footer: a bar for each kind of page, and what they share.
 */
open class Toolbar(
    val article: ToolbarConfig?,
    val backgroundColor: String?,
    val bookmarkArticle: ToolbarConfig?,
    var puzzleArticle: ToolbarConfig?,
    val buttonColor: String?,
    val highlightColor: String?,
    val items: List<ToolbarItem>?,
    val keylineBottom: Keyline?,
    val leftItemPadding: Padding?,
    val padding: Padding?,
    val page: ToolbarConfig?,
    val advert: ToolbarConfig?,
    val replicaArticle: ToolbarConfig?,
    val replicaPage: ToolbarConfig?,
    val rightItemPadding: Padding?,
    val roundedCorners: List<Any>?,
    val shadowOpacity: Double?,
    val shadowRadius: Int?,
    val alternative: Alternative?,
    val articlePopOverHeader: ArticlePopOverHeader?,
    val footerColor: String?,
    var headerLogo: String?,
    val homeHeight: String?,
    val keylineTop: Keyline?,
    val naturalHeight: String?,
    val readerHeader: ArticlePopOverHeader?,
    val middleItemPadding: Padding?,
    val pdf: ToolbarConfig?,
)
