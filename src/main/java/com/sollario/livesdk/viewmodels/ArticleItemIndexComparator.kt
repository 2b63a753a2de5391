/*
 * Orders articles by ascending itemIndex, for sorting lists into item order.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.article.ArticlesItem

class ArticleItemIndexComparator : Comparator<ArticlesItem> {
    override fun compare(a: ArticlesItem, b: ArticlesItem): Int {
        return compareValues(a.itemIndex, b.itemIndex)
    }
}
