/*
 * Callback that ILoginManager.login passes on, so a login system can hand back a
 * VerificationResponse. onRedirect may throw UnsupportedEncodingException.
 */
package com.app.parentapp.logins

import com.sollario.livesdk.managers.verification.VerificationResponse
import java.io.UnsupportedEncodingException

interface ILoginRedirectManager {

    @Throws(UnsupportedEncodingException::class)
    fun onRedirect(response: VerificationResponse)

}
