/*
 * Runs suspend operations one at a time per article id. Each call takes or creates a Mutex for its
 * id and runs under it, while a per-id count tracks waiting callers so the mutex is dropped after
 * the last one finishes.
 */
package com.sollario.livesdk.util

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object BookmarkOperationManager {
    private val ongoingOperations = ConcurrentHashMap<String, Mutex>()
    private val operationCounts = HashMap<String, Int>()

    suspend fun <T> executeBookmarkOperation(articleId: String, operation: suspend () -> T): T {
        // Counting and mutex lookup share one lock with the cleanup, so no other caller can remove
        // the mutex between these two steps.
        val mutex = synchronized(operationCounts) {
            operationCounts[articleId] = (operationCounts[articleId] ?: 0) + 1
            ongoingOperations.getOrPut(articleId) { Mutex() }
        }
        return try {
            mutex.withLock {
                operation()
            }
        } finally {
            // Clean up if this was the last operation for this article
            synchronized(operationCounts) {
                // Suppose two callers share one id: the first to finish leaves 1, and the second
                // reaches 0 and removes both entries.
                val remaining = (operationCounts[articleId] ?: 1) - 1
                if (remaining <= 0) {
                    operationCounts.remove(articleId)
                    ongoingOperations.remove(articleId)
                } else {
                    operationCounts[articleId] = remaining
                }
            }
        }
    }

    /**
     * Returns true only while an operation holds the mutex; an id with no entry gives false.
     */
    fun isOperationInProgress(articleId: String): Boolean {
        return ongoingOperations[articleId]?.isLocked == true
    }
}
