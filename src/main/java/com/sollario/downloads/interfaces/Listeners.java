/*
 * Groups the download callbacks: queued, succeeded with a location, an offline flag and a Volley
 * cache entry, or failed with an id and a BaseError.
 */
package com.sollario.downloads.interfaces;

import com.android.volley.Cache;
import com.sollario.downloads.components.BaseError;

/**
 * Callbacks of the downloads library.
 */
public class Listeners {

    public interface DownloadListener {
        void onSuccess(String location, boolean offline, Cache.Entry entry);

        void onAddedToDownloadQueue();

        void onFailure(String id, BaseError error);
    }
}
