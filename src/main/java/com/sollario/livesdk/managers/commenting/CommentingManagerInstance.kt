/*
 * Holds a single process-wide ICommentingManager that init sets and getInstance reads.
 */
package com.sollario.livesdk.managers.commenting

import kotlin.jvm.JvmStatic

class CommentingManagerInstance{
    companion object {
        @JvmStatic
        private var sdkInstance: ICommentingManager? = null

        @JvmStatic
        fun init(customInstance: ICommentingManager) {
            sdkInstance = customInstance
        }

        @JvmStatic
        fun getInstance(): ICommentingManager? {
            return sdkInstance
        }
    }
}
