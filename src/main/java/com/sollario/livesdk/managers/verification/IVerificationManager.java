/*
 * Contract for checking a user's access for an app id and reporting the outcome to an
 * IVerificationListener. It also gives the times of the last and next checks, whether another
 * check is due, a parser built from a Bundle, loading of the stored reply, and a logout hook.
 */
package com.sollario.livesdk.managers.verification;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.time.Instant;
import java.util.HashMap;

/**
 * Checks a user's access with the portal and keeps the last reply.
 */
public interface IVerificationManager {
    void setup();

    void verifyAccess(Context context, int appId, HashMap<String, Object> contentBody, IVerificationListener listener);

    void handleVerificationResponse(JSONObject json, IVerificationListener listener, HashMap<String, Object> params, boolean fromCache);

    VerificationResponseParser getVerificationResponseParser(Bundle extras);

    Instant nextCheck();

    Instant lastCheck();

    boolean shouldCheckAgain();

    void onLogout();

    VerificationResponse getResponse();

    void loadResponse();
}
