package com.sollario.livesdk.managers.commenting

/**
 * Commenting system implements this and returns via [ICommentingManager]:canComment
 */
interface ICommentListener {
    /**
     * The user may comment.
     */
    fun canComment()

    /**
     * Cannot comment
     */
    fun cannotComment(error : CommentingError)
}
