/*
 * Hands out the ArticleDao by asking the container's database for it on each invoke.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.dao.ArticleDao

internal object ArticleDaoProvider : () -> ArticleDao {
    override fun invoke(): ArticleDao {
        return SollaRioSdkContainerImpl.database.articleDao()
    }
}
