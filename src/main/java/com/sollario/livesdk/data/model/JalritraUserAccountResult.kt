/*
 * Serializable response wrapper pairing nullable user data with a nullable status string.
 */
package com.sollario.livesdk.data.model

import kotlinx.serialization.Serializable

@Serializable
public data class JalritraUserAccountResult(
    val `data`: Userdata?,
    val status: String?
)
