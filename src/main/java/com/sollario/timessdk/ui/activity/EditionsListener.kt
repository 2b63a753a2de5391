/*
 * Turns a ListEditionsListener into one SimpleResult call. Success passes on the editions that are
 * IBrowsable, and a failure is reported through ReaderManager before null is passed.
 */
package com.sollario.timessdk.ui.activity

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.timessdk.util.ListEditionsListener

/**
 * Hands the editions list to the editions browser; a failure gives it no list.
 */
class EditionsListener(private val listener: Listeners.SimpleResult<List<IBrowsable?>?>) : ListEditionsListener {

    override fun editionsObtained(editionsList: List<TemplateEdition>?) {
        // Keeps list order and drops entries that are not IBrowsable; a null list stays null.
        listener.result(editionsList?.filterIsInstance<IBrowsable>())
    }

    override fun failed(contentException: ContentException?) {
        ReaderManager.reportError(contentException)
        listener.result(null)
    }
}
