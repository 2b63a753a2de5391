/*
 * Returns a newly constructed HyperlinkArticleMapper on each invoke, with no dependencies passed
 * in.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.HyperlinkArticleMapper

internal object HyperlinkArticleMapperProvider : () -> HyperlinkArticleMapper {
    override fun invoke(): HyperlinkArticleMapper = HyperlinkArticleMapper()
}
