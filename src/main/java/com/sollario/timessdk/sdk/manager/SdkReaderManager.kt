/*
 * Overrides the factory methods of ReaderManager so that the SDK builds its own security,
 * tracking, auto-cleaning and embedding managers. When the reader manager passed in is null, the
 * security and tracking factories use this instance instead. The auto-cleaner is an
 * SdkEditionManager bound to this instance.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.component.embedding.PSEmbeddingManager
import com.sollario.timessdk.ui.component.embedding.TemplateEmbeddingManager
import android.app.Application
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.automation.IAutoCleaner
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.reader_sdk.component.tracking.ITrackingManager
import com.sollario.timessdk.sdk.manager.tracking.SdkTrackingManager

/**
 * The reader manager of the SDK: its security, tracking and edition clean-up managers are the
 * SDK's.
 */
open class SdkReaderManager(application: Application?) : ReaderManager(application) {

    override fun getNewSecurityManager(readerManager: IReaderManager?): ISecurityManager {
        // The fallback means the security manager always gets a reader manager, even when the
        // caller passes none.
        return SdkSecurityManager(readerManager ?: this)
    }

    override fun getNewTrackingManager(readerManager: IReaderManager?): ITrackingManager {
        return SdkTrackingManager(readerManager ?: this)
    }

    override fun getNewAutoCleaner(): IAutoCleaner {
        return SdkEditionManager(this)
    }

    override fun getNewEmbeddingManager(): PSEmbeddingManager {
        return TemplateEmbeddingManager()
    }
}
