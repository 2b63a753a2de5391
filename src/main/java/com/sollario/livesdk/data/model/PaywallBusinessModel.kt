/*
 * Groups three nullable strings, with no serialization annotations attached.
 */
package com.sollario.livesdk.data.model

data class PaywallBusinessModel(
    val subtitle: String?,
    val meterTitle: String?,
    val headline: String?
)
