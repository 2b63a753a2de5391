package com.sollario.livesdk.network.volley

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue

/**
 * Volley singleton implementation for easier API calls
 */
class RequestQueueSingleton(context: Context) {

    companion object {
        @Volatile
        private var instance: RequestQueueSingleton? = null

        /**
         * Double-checked locking: once set, the volatile read skips the lock, and the second check
         * stops two threads from each creating an instance. Only the first caller's context is
         * used.
         */
        fun getInstance(context: Context) =
            instance ?: synchronized(this) {
                instance ?: RequestQueueSingleton(context).also {
                    instance = it
                }
            }
    }

    /**
     * The queue is built on first use, not when the singleton is created.
     */
    val requestQueue: RequestQueue by lazy {
        // applicationContext is key, it keeps you from leaking the
        // Activity or BroadcastReceiver if someone passes one in.
        com.sollario.downloads.RequestQueueSingleton.getInstance(context.applicationContext).requestQueue
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }
}
