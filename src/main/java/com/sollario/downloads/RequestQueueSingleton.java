/*
 * Holds one Volley RequestQueue for the process, built on the first getInstance(Context). It has a
 * disk cache in the app cache folder and a HurlStack that passes every URL through
 * ContentServer.rewrite.
 */
package com.sollario.downloads;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley queue. Every request's URL goes through {@link ContentServer#rewrite}.
 */
public class RequestQueueSingleton {

    private static RequestQueueSingleton sInstance;

    private final RequestQueue mRequestQueue;

    private RequestQueueSingleton(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        // HurlStack calls the rewriter for each request's URL before connecting, so anything added
        // to this queue follows the content setting.
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack(ContentServer::rewrite)));
        mRequestQueue.start();
    }

    public static synchronized RequestQueueSingleton getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context matters, and only to find the cache folder, because
            // it is not kept.
            sInstance = new RequestQueueSingleton(context);
        }
        return sInstance;
    }

    /**
     * The queue made by the first {@link #getInstance(Context)}, or null before that.
     */
    public static synchronized RequestQueueSingleton getInstance() {
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
