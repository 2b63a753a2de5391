/*
 * A named group of topics whose JSON key defaults to its name.
 */
package com.app.parentapp.viewmodels

data class TopicCategory(
    val name: String,
    val topics: List<TopicItem>,
    val jsonKey: String = name
)
