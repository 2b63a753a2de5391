/*
 * Enumerates two topic selector states, NORMAL and REORDERING, with no behavior attached.
 */
package com.sollario.livesdk.screens.topicselector

enum class TopicSelectorMode {
    NORMAL,
    REORDERING
}
