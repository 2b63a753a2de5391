/*
 * Runs when one edition's content model has loaded during a refresh of an application's published
 * editions. It stores the edition's page collection under its published GUID. It then takes one
 * permit from the application's semaphore, which starts with one permit per edition.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener
import kotlin.jvm.internal.Ref

internal class EditionDeliveryCallback(
    private val item: PublishedEdition,
    private val manager: PublishedEditionsManager,
    private val applicationGuid: String,
    private val listener: PublishedEditionsListener?,
    private val publishedEditions: PublishedEditionsModel,
    private val edition: Ref.ObjectRef<PageCollection?>
) : Function1<PublishedEditionContentModel, Unit> {
    override fun invoke(model: PublishedEditionContentModel) {
        item.publishedGUID?.let {
            manager.mDownloadedEditions?.put(
                it,
                edition.element
            )
        }
            // the last edition to finish loading notifies the listener
            manager.mLoadSemaphore[applicationGuid]?.acquire()
            // The callback that leaves zero permits notifies the listener. For example, 3 editions
            // give 3 permits, and the third acquire drops the count to 0.
            if (manager.mLoadSemaphore[applicationGuid]?.availablePermits() == 0) {
                listener?.publishedEditionsObtained(
                    publishedEditions
                )
            }
    }
}
