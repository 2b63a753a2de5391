// Stand-in for the commenting SDK's local models (com.viafourasdk.src.model.local), which the
// registry does not serve: settings, metadata and the action data its views report.
package com.viafourasdk.src.model.local

import java.net.URL
import java.util.UUID

enum class VFTheme { light, dark }

enum class VFSortType { newest, oldest, mostLiked }

enum class VFProfilePresentationType { profile, feed }

enum class VFCustomViewType { profileLogoutText }

enum class VFActionType {
    writeNewCommentPressed, authPressed, openProfilePressed, trendingArticlePressed,
    notificationPressed, commentPosted, closeNewCommentPressed, closeProfilePressed
}

data class VFColors(val colorPrimary: Int, val colorPrimaryLight: Int)

data class VFSettings(val colors: VFColors)

data class VFArticleMetadata(val url: URL, val title: String, val subtitle: String, val thumbnailUrl: URL?)

class VFNewCommentAction(val type: VFNewCommentActionType) {
    var content: UUID? = null
    enum class VFNewCommentActionType { create, reply, edit }
}

class VFOpenProfileAction(val userUUID: UUID?, val presentationType: VFProfilePresentationType?)

class VFTrendingPressedAction(val containerId: String?, val articleMetadata: VFArticleMetadata?)

class VFActionData(
    val newCommentAction: VFNewCommentAction? = null,
    val openProfileAction: VFOpenProfileAction? = null,
    val trendingPressedAction: VFTrendingPressedAction? = null
)
