/*
 * Contract for objects that can convert themselves into an ArticleShare.
 */
package com.sollario.livesdk

import com.sollario.livesdk.util.ArticleShare

interface Shareable {
    fun toArticleShare() : ArticleShare
}
