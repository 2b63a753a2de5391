// Stand-in for the commenting SDK's comment-count service (com.viafourasdk.src), which the registry
// does not serve. There is no comments server behind it, so every container has no comments (0).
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

    fun getCommentCount(containerId: String, callback: CommentCountCallback) {
        callback.onSuccess(0)
    }

    fun getCommentCount(sectionUUID: UUID, containerId: String, syndicationKey: String?, callback: CommentCountCallback) =
        getCommentCount(containerId, callback)

    fun getBulkCommentCount(siteUUID: UUID, containerIds: List<String>, syndicationKey: String?, callback: BulkCommentCountCallback) {
        callback.onSuccess(containerIds.map { CommentContainerCountStatusResponse(it, 0) })
    }
}
