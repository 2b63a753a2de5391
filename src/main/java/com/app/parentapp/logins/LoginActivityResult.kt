/*
 * Closed set of login activity outcomes built by LoginActivityContract.parseResult. Each case
 * carries the returned params, or null when the intent held none; Failure also carries the error.
 */
package com.app.parentapp.logins

import com.sollario.reader_sdk.component.`object`.content.ContentException
import java.util.HashMap

sealed class LoginActivityResult {
    data class Success(val params: HashMap<String?, Any?>?) : LoginActivityResult()
    data class Failure(val error: ContentException?, val params: HashMap<String?, Any?>?) : LoginActivityResult()
    data class Cancelled(val params: HashMap<String?, Any?>?) : LoginActivityResult()
}
