package com.sollario.configlib.util;

import com.sollario.configlib.model.CacheKeys;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Told when the cache keys have been downloaded, or why they could not be.
 */
public interface CacheKeyListener {
    void cacheKeysObtained(CacheKeys cacheKeys);

    void failed(ContentException ex);
}
