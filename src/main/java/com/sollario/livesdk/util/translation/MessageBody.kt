/*
 * Carries one bridged web message as three plain strings.
 */
package com.sollario.livesdk.util.translation

data class MessageBody (
        val dataSection:String,
        val type:String,
        val content:String
)
