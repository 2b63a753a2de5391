/*
 * Each invoke constructs and returns a new ArticleEntityMapper, passing no constructor arguments.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.ArticleEntityMapper

internal object ArticleEntityMapperProvider : () -> ArticleEntityMapper {
    override fun invoke(): ArticleEntityMapper = ArticleEntityMapper()
}
