/*
 * Immutable record locating an article by identifiers and section indices, unbookmarked by
 * default.
 */
package com.sollario.livesdk

data class LastArticle
constructor(val guid: String, val encodedJsonString: String, val feedguid: String, val category: String, val sectionName: String, val index: Int, val section: Int, val subSection: Int, val bookmark: Boolean = false)
