/*
 * Clears bookmarks from two stores when the returned flow is collected: the local bookmark
 * repository first, then the reader SDK's bookmark manager, which is asked for all bookmarked
 * pages and then told to remove them.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.BookmarkRepository
import com.sollario.livesdk.presentation.Resource
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ClearAllBookmarkUseCase @Inject constructor(
    private val bookmarkRepository: BookmarkRepository
    ) {

    suspend operator fun invoke(): Flow<Resource<Boolean>> = flow {
        // Runs only once the returned flow is collected, and the reader-side cleanup below starts
        // after it returns.
        bookmarkRepository.removeAllBookmarks()
        // The page list arrives through this listener, and removal is started from its
        // deliverContent.
        ReaderManagerInstance.getInstance().bookmarkManager.getAllBookmarks(object :
            IContentManager.IContentListListener<List<BaseReaderPage?>> {
            override fun deliverContent(content: List<BaseReaderPage?>?) {
                content?.let {
                    // A null or empty list skips the removal call.
                    if(content.isNotEmpty()) {
                        ReaderManagerInstance.getInstance().bookmarkManager.removeBookmarks(
                            content, null, true,
                            object : IContentManager.IContentListListener<List<BaseReaderPage?>?> {
                                override fun deliverContent(content: List<BaseReaderPage?>?) {
                                }
                                override fun failed(ex: ContentException?) {
                                }
                            }
                        )
                    }
                }
            }

            override fun failed(ex: ContentException?) {
            }

        })
    }
}
