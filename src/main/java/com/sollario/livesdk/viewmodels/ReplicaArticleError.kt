/*
 * Logs a flow failure under the collector's class name without rethrowing it.
 */
package com.sollario.livesdk.viewmodels

import android.util.Log

import kotlinx.coroutines.flow.FlowCollector

fun FlowCollector<*>.onReplicaArticleError(e: Throwable) {
    Log.e(javaClass.simpleName, "Replica article not found $e")
}
