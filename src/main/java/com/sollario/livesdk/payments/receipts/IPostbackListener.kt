/*
 * Callbacks that report a parsed receipt-postback response or a failure, whose exception may be
 * null.
 */
package com.sollario.livesdk.payments.receipts

import com.sollario.reader_sdk.component.`object`.content.ContentException

interface IPostbackListener {
    fun complete(response: IPostbackResponse)
    fun failed(ex: ContentException?)
}
