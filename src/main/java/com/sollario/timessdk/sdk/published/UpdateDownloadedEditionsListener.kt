/*
 * Brings an application's published editions in line with the page collections the reader already
 * has stored. For each edition in the flattened list, it inserts a placeholder template edition
 * when none is stored. It deletes the stored one when the database record under its key belongs to
 * another published GUID. Otherwise it loads the edition's contents. A semaphore sized to the list
 * is stored on the manager before any of this starts, so the per-edition callbacks can count
 * completions.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.util.PublishedEditionsListener
import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Ref

class UpdateDownloadedEditionsListener(private val listener: PublishedEditionsListener?, private val manager: PublishedEditionsManager, private val applicationGuid: String) :
    IContentManager.IContentListListener<List<PageCollection>?> {
    override fun deliverContent(content: List<PageCollection>?) {
        try {
            val model = manager.mPublishedEditions[applicationGuid]
            if (model != null) {
                // A null flattened list ends here without notifying the listener. An empty list
                // creates a zero-permit semaphore and runs no callbacks.
                model.flattenedList?.let { flattenedList ->
                    val sema = Semaphore(flattenedList.size)
                    manager.mLoadSemaphore[applicationGuid] = sema
                    flattenedList.forEach { item ->
                        val edition = Ref.ObjectRef<PageCollection?>()
                        edition.element = content?.firstOrNull { it.id == item.editionGUID }
                        if (edition.element == null) {
                            // This is a placeholder for an edition not yet stored: its key is its
                            // url and its page type is template.
                            edition.element = TemplateEdition().apply {
                                id = item.editionGUID
                                url = item.editionLink
                                key = url
                                pageType = "template"
                            }
                            SdkManagerInstance.getInstance()?.readerManager?.contentManager?.insertEdition(
                                edition.element as PageCollection,
                                EditionInsertListener(listener, manager, applicationGuid, model)
                            )
                        } else {
                            // The lookup key joins the stored edition GUID and the template's
                            // epoch publication date, so GUID E1 with epoch 1000 gives E11000. A
                            // non-template element adds the text null instead.
                            val dbPublished = manager.loadPublishedEdition(
                                edition.element?.editionGuid + (edition.element as? TemplateEdition)?.epochPubDate.toString()
                            )
                            // A record under the same key but with a different published GUID
                            // leads to deleting the stored copy. A missing record or a matching
                            // GUID goes straight to loading the contents.
                            if (dbPublished != null && dbPublished.publishedGUID != item.publishedGUID) {
                                manager.deleteEdition(
                                    manager.mReaderManager.applicationContext,
                                    edition.element as PageCollection,
                                    EditionDeleteListener(manager, applicationGuid, listener, model)
                                )
                            } else {
                                manager.loadPublishedEditionContents(
                                    item,
                                    EditionDeliveryCallback(
                                        item,
                                        manager,
                                        applicationGuid,
                                        listener,
                                        model,
                                        edition
                                    )
                                )
                            }
                        }
                    }
                }
            } else {
                listener?.publishedEditionsObtained(null)
            }
        } catch (e: Throwable) {
            // Any exception is reported under the manager's tag and then passed on to the
            // listener.
            val ce =
                ContentException(ContentException.Reason.EXCEPTION, manager.mTag, e)
            ReaderManager.reportError(ce)
            listener?.failed(ce)
        }
    }

    override fun failed(ex: ContentException) {
        listener?.failed(ex)
    }

}
