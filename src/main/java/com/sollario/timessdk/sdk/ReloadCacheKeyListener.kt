package com.sollario.timessdk.sdk

import android.util.Log
import com.sollario.configlib.model.CacheKeys
import com.sollario.configlib.util.CacheKeyListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

/**
 * A reload by app short code only needs the new config, which its config listener handles; the
 * cache keys are logged.
 */
class ReloadCacheKeyListener : CacheKeyListener {

    override fun cacheKeysObtained(cacheKeys: CacheKeys?) {
        Log.d(javaClass.simpleName, "cache keys reloaded: $cacheKeys")
    }

    override fun failed(ex: ContentException?) {
        ex?.printStackTrace()
    }
}
