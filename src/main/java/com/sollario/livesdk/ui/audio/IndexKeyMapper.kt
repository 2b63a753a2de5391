/*
 * Identity lambda that returns the given Int unchanged, e.g. 4 gives 4.
 */
package com.sollario.livesdk.ui.audio

internal val IndexKeyMapper = { value: Int -> value }
