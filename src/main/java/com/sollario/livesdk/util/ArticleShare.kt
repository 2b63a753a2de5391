/*
 * Mutable record describing an article to share; ArticleShareTemplate reads its headline and share
 * link.
 */
package com.sollario.livesdk.util

data class ArticleShare(
    var headline: String,
    var shareLink: String,
    var section: String,
    var uniqueId: String,
    var entitlements: String,
    var byline: String,
    var date: String,
    var directConversion: String
)
