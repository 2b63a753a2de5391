// Stand-in for the commenting SDK's comment-count service (com.viafourasdk.src), which the registry
// does not serve. There is no comments server behind it: the comments are those posted on this
// device through the new-comment view, kept in process by container.
package com.viafourasdk.src.services.liveComments

import com.viafourasdk.src.model.network.comments.commentContainer.CommentContainerCountStatusResponse
import com.viafourasdk.src.model.network.error.NetworkError
import java.util.UUID

class VFLiveCommentsService {
    interface CommentCountCallback {
        fun onSuccess(count: Int)
        fun onError(err: NetworkError)
    }

    interface BulkCommentCountCallback {
        fun onSuccess(bulkCommentStatusList: List<CommentContainerCountStatusResponse>)
        fun onError(err: NetworkError)
    }

    private val comments = HashMap<String, MutableList<Pair<String, String>>>()

    /** Keeps a user's comment under its container. */
    fun add(containerId: String, userId: String, comment: String) {
        comments.getOrPut(containerId) { ArrayList() }.add(userId to comment)
    }

    /** The container's comments (user id to text), oldest first. */
    fun comments(containerId: String): List<Pair<String, String>> = comments[containerId].orEmpty().toList()

    fun getCommentCount(containerId: String, callback: CommentCountCallback) {
        callback.onSuccess(comments[containerId]?.size ?: 0)
    }

    fun getCommentCount(sectionUUID: UUID, containerId: String, syndicationKey: String?, callback: CommentCountCallback) =
        getCommentCount(containerId, callback)

    fun getBulkCommentCount(siteUUID: UUID, containerIds: List<String>, syndicationKey: String?, callback: BulkCommentCountCallback) {
        callback.onSuccess(containerIds.map { CommentContainerCountStatusResponse(it, comments[it]?.size ?: 0) })
    }
}
