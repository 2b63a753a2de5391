/*
 * Holds one RSS feed item's text fields as mutable strings.
 */
package com.sollario.livesdk.data.model

/**
 * Every property defaults to an empty string, so an instance can be built without arguments and
 * filled in later.
 */
data class RssFeedModel(
    var title: String = "",
    var link: String = "",
    var pubdate: String = "",
    var description: String = "",
    var itunesEpisodeType: String = "",
    var itunesAuthor: String = "",
    var itunesSubtitle: String = "",
    var itunesSummary: String = "",
    var contentEncoded: String = "",
    var itunesDuration: String = "",
    var guid: String = "",
    var enclosure: String = "",
    var image: String = ""
)
