/*
 * Declares the steps for posting a purchase receipt. convertReceiptToParams builds JSON params
 * from the user id, app config, pubGuid and receipt. sendToEndpoint sends them. The JSON reply
 * goes through receiptPostbackParser into an IPostbackResponse, which can be saved and loaded
 * again. Callers get results through IPostbackListener, and no order of steps is fixed here.
 */
package com.sollario.livesdk.payments.receipts

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import org.json.JSONObject

interface IReceiptPostback {

    /**
     * Nullable, so an implementation may have no endpoint at all.
     */
    val receiptPostbackEndpoint: String?
    val receiptPostbackParser: BasicParser<IPostbackResponse?>

    fun doReceiptPostback(
        userId: String,
        appConfig: AppConfig,
        pubGuid: String,
        receipt: PS_PurchaseReceipt,
        listener: IPostbackListener?
    )

    fun convertReceiptToParams(
        userId: String,
        appConfig: AppConfig,
        pubGuid: String,
        receipt: PS_PurchaseReceipt
    ): JSONObject

    fun parseReceiptResponse(response: JSONObject?, listener: IPostbackListener?)

    fun sendToEndpoint(url: String?, params: JSONObject?, listener: IPostbackListener?)

    fun processReceiptResponse(
        response: IPostbackResponse?,
        result: Listeners.SimpleResult<JSONObject>?
    )

    fun saveResponse(response: IPostbackResponse?)

    fun loadResponse(): IPostbackResponse?
}
