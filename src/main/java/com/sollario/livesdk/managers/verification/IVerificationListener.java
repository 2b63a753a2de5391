/*
 * Callback for an access check: response receives the reply and a parameter map, failed receives a
 * ContentException.
 */
package com.sollario.livesdk.managers.verification;

import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.HashMap;

public interface IVerificationListener {
    void response(VerificationResponse response, HashMap<String, Object> params);

    void failed(ContentException exception);
}
