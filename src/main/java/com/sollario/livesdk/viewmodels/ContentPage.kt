/*
 * Describes one page by its position, name and item, and whether it is a subsection.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.MyContentItem

data class ContentPage(
    val index: Int,
    val name: String,
    val item: MyContentItem,
    val isSubSection: Boolean
)
