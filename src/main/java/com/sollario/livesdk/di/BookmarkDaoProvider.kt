/*
 * Retrieves the BookmarkDao from the container's database whenever the provider is invoked.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.dao.BookmarkDao

internal object BookmarkDaoProvider : () -> BookmarkDao {
    override fun invoke(): BookmarkDao {
        return SollaRioSdkContainerImpl.database.bookmarkDao()
    }
}
