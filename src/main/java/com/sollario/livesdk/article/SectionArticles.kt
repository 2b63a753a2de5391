/*
 * Groups article items under a title; only feedGuid can be reassigned.
 */
package com.sollario.livesdk.article

data class SectionArticles(val title: String = "IN THIS SECTION",
                           val articles: List<SectionArticleItem>,
                           var feedGuid:String = "")
