/*
 * Turns a receipt postback JSON payload into a PostbackResponse, stores it in mResult and returns
 * it; any exception is reported through ReaderManager and yields null.
 */
package com.sollario.container.manager.payments.receipts

import com.sollario.livesdk.payments.receipts.IPostbackResponse
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser

class TimesMediaReceiptPostbackParser : BasicParser<IPostbackResponse>() {
    override fun clearState() {

    }

    override fun parse(input: Any?, position: Int): IPostbackResponse? {
        super.parse(input, position)
        try {
            if (mRootJson != null) {
                // Missing keys do not fail here: optString gives an empty string and optBoolean
                // gives false, so the string fields are never null.
                mResult = PostbackResponse (
                    cpn = mRootJson!!.optString("cpn"),
                    keyId = mRootJson!!.optString("keyId"),
                    key = mRootJson!!.optString("key"),
                    isRegistered = mRootJson!!.optBoolean("isRegistered")
                )
                //Return result
                return mResult
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, throwable))
        }
        // Reached when mRootJson is null or building the result threw.
        return null
    }
}
