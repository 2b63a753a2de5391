/*
 * Holds a named group of DataItem entries, with hidden defaulting to false.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.DataItem

data class SubSectionItem(val name: String, var subSections: List<DataItem>, var hidden: Boolean = false)
