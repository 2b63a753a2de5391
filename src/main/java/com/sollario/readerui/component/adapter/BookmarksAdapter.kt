/*
 * Lists bookmarked pages, with each page's edition details looked up by edition guid in
 * mEditionMap, and turns the row's download button into a remove button. A click removes the
 * bookmark through the bookmark manager, and on success the row leaves the list and the recycler
 * is told. Items that are not reader pages get no image and no edition details, and cannot be
 * removed.
 */
package com.sollario.readerui.component.adapter

import android.view.View
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderPage
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.viewholder.BookmarkViewHolder
import com.sollario.readerui.component.viewholder.ContentViewHolder

/**
 * The bookmarked pages: each page's name, its edition's date (mEditionMap holds the editions by
 * guid) and its image; the row's button removes the bookmark.
 */
open class BookmarksAdapter(clickListener: View.OnClickListener) : BasicContentAdapter<BaseContent?>(clickListener) {

    /**
     * When the map is null or lacks a page's guid, the row's publication line is empty and its
     * subtitle is formatted from a null date.
     */
    open var mEditionMap: HashMap<String, PageCollection>? = null

    override val imageHeight: String? get() = "400"

    override fun getLayout(viewType: Int): Int = R.layout.ps_item_bookmark

    override fun getViewHolder(view: View, viewType: Int): ContentViewHolder = BookmarkViewHolder(view, mItemClickListener)

    override fun onBindViewHolder(contentViewHolder: ContentViewHolder, position: Int) {
        super.onBindViewHolder(contentViewHolder, position)
        updatePublicationTitle(contentViewHolder, mList[position])
    }

    /**
     * The publication line of the row: the title of the page's edition.
     */
    protected open fun updatePublicationTitle(contentViewHolder: ContentViewHolder?, content: BaseContent?) {
        (contentViewHolder as? BookmarkViewHolder)?.mContentTitle?.text = edition(content)?.publicationName
    }

    protected open fun edition(content: BaseContent?): PageCollection? = (content as? BaseReaderPage)?.editionGuid?.let { mEditionMap?.get(it) }

    override fun getTitle(content: BaseContent?): String? = content?.displayName ?: content?.name

    override fun getSubTitle(content: BaseContent?): String? = getFormattedDate(edition(content)?.date)

    override fun getImageUrl(content: BaseContent?): String? {
        val page = content as? BaseReaderPage ?: return null
        // A ReaderPage's own thumbnail URL comes first. Otherwise a page with an iosPid gets the
        // page JPG endpoint built from that id, its encryption flag and its last-modified value,
        // and a page with neither gets null.
        return (page as? ReaderPage)?.thumbnailUrl ?: page.iosPid?.let {
            ReaderManagerInstance.getInstance().endpointManager.getPageJpgEndpoint(it, page.isEncrypted, page.lastModified).toString()
        }
    }

    /**
     * Every bookmark image shares the one temporary thumbnails directory, whatever the content.
     */
    override fun getImagePath(content: BaseContent?): String? = ReaderManagerInstance.getInstance().pathManager.getTempDirFor("thumbnails")

    override fun handleDownloadButtonClick(contentViewHolder: ContentViewHolder, content: BaseContent?) {
        onHandleDelete(contentViewHolder, content)
    }

    override fun updateDownloadButtonState(contentViewHolder: ContentViewHolder, content: BaseContent?) {
        // The button always shows as complete, since a bookmark has nothing to download and the
        // button only removes.
        contentViewHolder.mDownloadsBtn?.setDownloadComplete()
    }

    override fun onHandleDelete(holder: ContentViewHolder, content: BaseContent?) {
        val page = content as? BaseReaderPage ?: return
        ReaderManagerInstance.getInstance().bookmarkManager.removeBookmark(page, edition(page), true, true, object : IContentManager.IContentListener<Any> {
            override fun deliverContent(removed: Any?) = deletionCompleted(page)

            override fun failed(exception: ContentException?) = NewsstandManager.reportError(exception)
        })
    }

    override fun deletionCompleted(content: BaseContent?) {
        // Removes the first equal item only if it is still listed, so a repeated delivery for the
        // same page does nothing; notifying the removed index keeps the recycler in step without a
        // full rebind.
        val index = mList.indexOf(content)
        if (index >= 0) {
            mList.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
