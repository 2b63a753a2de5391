/*
 * Groups string constants naming comment system types, nested by category.
 */
package com.sollario.livesdk.commenting

import androidx.compose.runtime.Stable

@Stable
object CommentingConsts {
    @Stable
    object CommentSystemType {
        const val VIAFOURA = "viafoura"
    }
}
