/*
 * Describes one publication's configuration as a data class; items is its only reassignable
 * property and can nest child PublicationModel entries.
 */
package com.sollario.readerui.component.model

/**
 * Only pubType and maximumEditionCount have non-null defaults, so every other optional property
 * stays null unless passed.
 */
data class PublicationModel(
    val pubGuid: String,
    val pubName: String,
    val pubType: String = "replica",
    val maximumEditionCount: Int = 30,
    val publishedJsonDomain: String? = null,
    val showDatePicker: Boolean? = null,
    val showTodaysSupplements: Boolean? = null,
    val supplementGroupGuids: List<String>? = null,
    var items: ArrayList<PublicationModel>? = null,
    val datePickerStartTimestamp: Long? = null,
    val editionDateFormat: String? = null,
    val saveEditionLastViewedPage: Boolean? = null,
    val thumbnailMode: ThumbnailMode? = null
)
