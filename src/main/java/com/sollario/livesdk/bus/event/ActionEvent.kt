/*
 * Carries a named action with string-keyed parameters, defaulting to an empty map.
 */
package com.sollario.livesdk.bus.event

data class ActionEvent(
    val event: String,
    val params: Map<String, Any> = HashMap<String, Any>()
)
