// Stand-in for the commenting SDK's comment-count response (com.viafourasdk.src), which the registry
// does not serve.
package com.viafourasdk.src.model.network.comments.commentContainer

data class CommentContainerCountStatusResponse(val containerId: String, val commentCount: Int)
