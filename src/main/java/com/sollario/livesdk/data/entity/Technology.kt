/*
 * Mutable holder of dimensions and URLs; every field is nullable and starts as null.
 */
package com.sollario.livesdk.data.entity

data class Technology(
    var width: Int? = null,
    var height: Int? = null,
    var programmingTechnology: String? = null,
    var url: String? = null,
    var arenaUrl: String? = null
)
