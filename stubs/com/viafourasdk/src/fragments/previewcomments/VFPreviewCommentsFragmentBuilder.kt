// Stand-in for the commenting SDK's comments preview (com.viafourasdk.src), which the registry does
// not serve: a "Write a comment" button, which reports writeNewCommentPressed (a create action), over
// the comments that the SDK's in-process store (ViafouraSDK.liveComments) holds for the container,
// newest first unless sorted oldest first, up to the page size. The list is read each time the view
// is made, so a comment posted meanwhile shows when the preview is shown again.
package com.viafourasdk.src.fragments.previewcomments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.viafourasdk.src.ViafouraSDK
import com.viafourasdk.src.fragments.VFFragment
import com.viafourasdk.src.model.local.VFActionData
import com.viafourasdk.src.model.local.VFActionType
import com.viafourasdk.src.model.local.VFArticleMetadata
import com.viafourasdk.src.model.local.VFNewCommentAction
import com.viafourasdk.src.model.local.VFSettings
import com.viafourasdk.src.model.local.VFSortType

class VFPreviewCommentsFragment : VFFragment() {
    var containerId: String? = null
    var articleMetadata: VFArticleMetadata? = null
    var settings: VFSettings? = null
    var paginationSize = 10
    var sortType = VFSortType.newest

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val write = Button(inflater.context).apply { text = "Write a comment" }
        write.setOnClickListener {
            val action = VFNewCommentAction(VFNewCommentAction.VFNewCommentActionType.create)
            actionCallback?.onNewAction(VFActionType.writeNewCommentPressed, VFActionData(newCommentAction = action))
        }
        val posted = ViafouraSDK.liveComments().comments(containerId ?: "")
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(write)
            (if (sortType == VFSortType.oldest) posted else posted.reversed()).take(paginationSize).forEach { (_, comment) ->
                addView(TextView(inflater.context).apply { text = comment })
            }
        }
    }
}

class VFPreviewCommentsFragmentBuilder(
    private val containerId: String,
    private val articleMetadata: VFArticleMetadata,
    private val settings: VFSettings
) {
    private var paginationSize = 10
    private var sortType = VFSortType.newest

    fun paginationSize(size: Int) = apply { paginationSize = size }

    fun sortType(type: VFSortType) = apply { sortType = type }

    fun build() = VFPreviewCommentsFragment().also {
        it.containerId = containerId
        it.articleMetadata = articleMetadata
        it.settings = settings
        it.paginationSize = paginationSize
        it.sortType = sortType
    }
}
