package com.sollario.timessdk.data.model

/**
 * The editions published on one date.
 */
data class PublishedEditionsModelItem(
    val date: String? = null,
    val editions: ArrayList<PublishedEdition?>? = null
)
