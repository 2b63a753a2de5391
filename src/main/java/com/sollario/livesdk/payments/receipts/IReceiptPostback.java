package com.sollario.livesdk.payments.receipts;

import com.sollario.livesdk.appconfig.AppConfig;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;

import org.json.JSONObject;

/**
 * Contract for posting a purchase receipt and handling the reply (IReceiptPostback.kt in Java: the
 * app's implementer overrides with nullable Java-style members and getX() getters).
 */
public interface IReceiptPostback {

    String getReceiptPostbackEndpoint();

    BasicParser<IPostbackResponse> getReceiptPostbackParser();

    void doReceiptPostback(String userId, AppConfig appConfig, String pubGuid, PS_PurchaseReceipt receipt, IPostbackListener listener);

    JSONObject convertReceiptToParams(String userId, AppConfig appConfig, String pubGuid, PS_PurchaseReceipt receipt);

    void parseReceiptResponse(JSONObject response, IPostbackListener listener);

    void sendToEndpoint(String url, JSONObject params, IPostbackListener listener);

    void processReceiptResponse(IPostbackResponse response, Listeners.SimpleResult<JSONObject> result);

    void saveResponse(IPostbackResponse response);

    IPostbackResponse loadResponse();
}
