/*
 * Adds a verification manager on top of the SDK security manager. buildVerificationManager creates
 * a new VerificationManager but does not store it. getVerificationManager returns the field, which
 * stays null unless a subclass sets it.
 */
package com.sollario.livesdk.managers

import android.app.Application

import com.sollario.livesdk.managers.verification.IVerificationManager
import com.sollario.livesdk.managers.verification.VerificationManager
import com.sollario.reader_sdk.IReaderManager
import com.sollario.timessdk.sdk.manager.SdkSecurityManager

open class LiveSdkSecurityManager(readerManager: IReaderManager) : SdkSecurityManager(readerManager) {

    protected open var mVerificationManager: IVerificationManager? = null

    open fun buildVerificationManager(application: Application) : IVerificationManager{
        return VerificationManager(application)
    }

    open fun getVerificationManager() : IVerificationManager?{
        return mVerificationManager
    }

}
