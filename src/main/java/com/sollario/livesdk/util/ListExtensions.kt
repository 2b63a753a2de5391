package com.sollario.livesdk.util

/**
 * Moves the element at [from] to index [to], shifting the elements between.
 */
fun <T> MutableList<T>.move(from: Int, to: Int) {
    if (from == to || from !in indices || to !in indices) return
    add(to, removeAt(from))
}
