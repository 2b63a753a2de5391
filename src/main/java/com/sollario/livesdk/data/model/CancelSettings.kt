/*
 * Holds four nullable flags, so null stays distinct from false.
 */
package com.sollario.livesdk.data.model

data class CancelSettings(
    val countries: Boolean?,
    val status: Boolean?,
    val refund: Boolean?,
	val states: Boolean?
)
