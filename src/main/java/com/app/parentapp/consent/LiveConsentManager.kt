/*
 * Extends the base consent manager so that, after the base init, it picks a consent provider from
 * the consent elements in the app config and then tells the internal listener that initialisation
 * is done. An exception is reported and also skips that signal.
 */
package com.app.parentapp.consent

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.timessdk.sdk.manager.consent.ConsentProviderBase

class LiveConsentManager(mReaderManager: IReaderManager?) : ConsentManager(mReaderManager) {
    override fun init(initListener: ConsentManager.ConsentListener?) {
        super.init(initListener)
        try {
            var provider: ConsentProviderBase? = null

            // If appConfig or its consent elements are null, the let block is skipped and
            // this.provider is not touched. If consentType is recognised by neither branch,
            // provider stays null and is assigned as null.
            val consentConfig = this.appConfig?.app?.consentElements
            consentConfig?.let { config ->

                when (config.consentType) {
                    "onetrust" -> provider = OneTrustProvider(consentConfig)
                    "osano" -> {
                        provider = OsanoProvider(config)
                    }
                }

                //Update provider
                this.provider = provider
            }

            //Call active listener
            this.internalConsentListener.initialized()
        }
        catch (ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }
}
