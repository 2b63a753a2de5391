package com.sollario.livesdk.payments.receipts;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Reports the outcome of a receipt postback (IPostbackListener.kt in Java: the implementer reports a
 * missing response as complete(null)).
 */
public interface IPostbackListener {
    void complete(IPostbackResponse response);

    void failed(ContentException ex);
}
