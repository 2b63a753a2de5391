package com.sollario.livesdk.payments.receipts;

import org.json.JSONObject;

/**
 * Postback reply: cookie is writable, while the registration flag and customer id are read-only.
 * In Java, as its Kotlin implementers override getCustomerId, getCookie, setCookie and isRegistered.
 */
public interface IPostbackResponse {
    boolean isRegistered();

    String getCustomerId();

    JSONObject getCookie();

    void setCookie(JSONObject cookie);
}
