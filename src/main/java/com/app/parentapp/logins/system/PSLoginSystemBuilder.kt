/*
 * Builds a PSLoginSystem and reports any construction error through ReaderManager as an EXCEPTION
 * ContentException. setup accepts any config without reading it.
 */
package com.app.parentapp.logins.system

import com.app.parentapp.logins.ILoginSystem
import com.app.parentapp.logins.ILoginSystemBuilder
import com.sollario.livesdk.appconfig.Subscriptions
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

open class PSLoginSystemBuilder : ILoginSystemBuilder
{
    override fun buildLoginSystem(): ILoginSystem?
    {
        return try
        {
            PSLoginSystem()
        }
        catch (e: Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
            // Callers receive null instead of an exception and must treat it as no login system
            // being available.
            null
        }
    }

    override fun setup(config: Subscriptions): Boolean
    {
        // Nothing to configure here
        return true
    }
}
