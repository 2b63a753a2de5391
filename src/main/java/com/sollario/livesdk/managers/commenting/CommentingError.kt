/*
 * Lists why commenting can be refused; each value is passed to cannotComment.
 */
package com.sollario.livesdk.managers.commenting

enum class CommentingError {
    PROFILE_REQUIRED,
    GENERAL_ERROR,
    NOT_LOGGED_IN
}
