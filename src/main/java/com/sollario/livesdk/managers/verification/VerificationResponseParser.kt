/*
 * Turns a raw JSON string into a VerificationResponse with Gson, reporting any failure to
 * ReaderManager and returning null instead of throwing.
 */
package com.sollario.livesdk.managers.verification

import android.os.Bundle

import com.google.gson.Gson
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser

class VerificationResponseParser(extras: Bundle?) : BasicParser<VerificationResponse>(extras) {

    override fun parse(input: Any?, position: Int): VerificationResponse? {
        try{
            // Input that is not a String, including null, skips parsing and yields null; position
            // is not used.
            when(input){
                is String -> {
                    return Gson().fromJson(input, VerificationResponse::class.java)
                }
            }
        }catch (e: Throwable){
            // Catching Throwable means malformed JSON becomes a reported ContentException and a
            // null result.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return null
    }

    /**
     * The parser keeps no state between calls, so there is nothing to clear.
     */
    override fun clearState() {

    }
}
