/*
 * A subsection naming its feed and template, each field defaulting empty.
 */
package com.sollario.livesdk.data.model

data class NewsSubsection(
    val subSectionName: String = "",
    val feedGuid: String = "",
    val template: String = ""
)
