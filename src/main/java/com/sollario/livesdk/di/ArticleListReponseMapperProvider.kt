/*
 * Supplies ArticleListReponseMapper instances, constructing a new one on every call to invoke.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.ArticleListReponseMapper

internal object ArticleListReponseMapperProvider : () -> ArticleListReponseMapper {
    override fun invoke(): ArticleListReponseMapper = ArticleListReponseMapper()
}
