/*
 * Lets a composable react to its host's resume, pause and stop events by attaching a lifecycle
 * observer for as long as it stays in composition.
 */
package com.sollario.livesdk.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Runs [onResume], [onPause] and [onStop] as the hosting lifecycle resumes, pauses and stops.
 */
@Composable
fun ComposableLifecycle(onResume: () -> Unit = {}, onPause: () -> Unit = {}, onStop: () -> Unit = {}) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on the owner: if the owner changes, the observer is removed from the old
    // lifecycle and added to the new one.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> onResume()
                Lifecycle.Event.ON_PAUSE -> onPause()
                Lifecycle.Event.ON_STOP -> onStop()
                else -> {}
            }
        }
        // Adding an observer replays the events up to the current state, so onResume runs at once
        // if the host is already resumed.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops callbacks once the composable leaves composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
