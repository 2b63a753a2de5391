package com.jalritra.pelcrosdk.data.abstraction;

/**
 * Keeps the signed-in user's auth token between runs. Java, because its Kotlin callers read the
 * token as a property ({@code requestDataStorage.authToken}) while the storage overrides
 * {@code getAuthToken()}.
 */
public interface RequestDataStorage {
    String getAuthToken();

    void saveAuthToken(String authToken);

    void clearAuthToken();
}
