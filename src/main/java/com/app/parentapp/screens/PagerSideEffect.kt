/*
 * Provides a suspend side-effect callback for a coroutine scope that does nothing.
 */
package com.app.parentapp.screens

import kotlinx.coroutines.CoroutineScope

internal class PagerSideEffect : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {}
}
