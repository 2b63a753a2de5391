/*
 * A named topic tied to a feed guid, with its JSON key defaulting to its name.
 */
package com.app.parentapp.viewmodels

data class TopicItem(
    val name: String,
    val feedGuid: String,
    val jsonKey: String = name
)
