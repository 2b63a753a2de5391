package com.sollario.configlib.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One publication group of the edition archive, read from the config's "archive" list.
 */
@Parcelize
data class Archive(
    val name: String? = null,
    val items: List<ArchiveItem?>? = null,
    val archiveLimit: Int? = null,
    val dateselectorstartdate: String? = null,
    val supplementGroupGuids: List<String>? = null,
) : Parcelable
