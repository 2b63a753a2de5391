/*
 * Describes one download record; every field has a default, so an instance can be built with no
 * arguments.
 */
package com.sollario.livesdk.data.entity

import com.sollario.livesdk.managers.download.DownloadType

import java.util.HashMap

/**
 * metadata is a var holding a mutable HashMap, so extras can be replaced or edited later.
 */
data class DownloadEntity(

    val id: Long = 0,

    val uri: String? = null,

    val fileName: String? = null,

    val description: String? = null,

    val status: Int = 0,

    val downloadType: DownloadType? = null,

    val author: String? = null,

    val downloadUrl: String? = null,

    var metadata: HashMap<String, String>? = null
)
