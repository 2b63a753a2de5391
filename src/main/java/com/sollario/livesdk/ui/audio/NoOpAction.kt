/*
 * Lambda that takes no arguments, does nothing and returns Unit.
 */
package com.sollario.livesdk.ui.audio

internal val NoOpAction = { }
