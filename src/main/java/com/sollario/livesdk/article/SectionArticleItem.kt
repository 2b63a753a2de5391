/*
 * Plain holder for one article's id, timestamp, headline, image and category; every field may be
 * null.
 */
package com.sollario.livesdk.article

data class SectionArticleItem(val id: String?,
                              val timestamp: String?,
                              val headline: String?,
                              val image: String?,
                              val category: String?
)
