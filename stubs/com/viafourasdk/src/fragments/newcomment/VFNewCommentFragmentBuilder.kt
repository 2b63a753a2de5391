// Stand-in for the commenting SDK's new-comment view (com.viafourasdk.src), which the registry does
// not serve: a text field and a "Post" button. A signed-in user's comment is kept in the SDK's
// in-process comment store (ViafouraSDK.liveComments) under the container and reported as
// commentPosted; without a signed-in user the view asks for a login (authPressed), as the SDK does.
package com.viafourasdk.src.fragments.newcomment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.viafourasdk.src.ViafouraSDK
import com.viafourasdk.src.fragments.VFFragment
import com.viafourasdk.src.model.local.VFActionData
import com.viafourasdk.src.model.local.VFActionType
import com.viafourasdk.src.model.local.VFArticleMetadata
import com.viafourasdk.src.model.local.VFNewCommentAction
import com.viafourasdk.src.model.local.VFSettings

class VFNewCommentFragment : VFFragment() {
    var action: VFNewCommentAction? = null
    var containerId: String? = null
    var articleMetadata: VFArticleMetadata? = null
    var settings: VFSettings? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val field = EditText(inflater.context).apply { hint = "Write a comment" }
        val post = Button(inflater.context).apply { text = "Post" }
        post.setOnClickListener {
            ViafouraSDK.auth().getUserLoginStatus { loggedIn, userId ->
                val comment = field.text.toString().trim()
                if (!loggedIn) {
                    actionCallback?.onNewAction(VFActionType.authPressed, VFActionData())
                } else if (comment.isNotEmpty()) {
                    ViafouraSDK.liveComments().add(containerId ?: "", userId ?: "", comment)
                    field.setText("")
                    actionCallback?.onNewAction(VFActionType.commentPosted, VFActionData(newCommentAction = action))
                }
            }
        }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(field)
            addView(post)
        }
    }
}

class VFNewCommentFragmentBuilder(
    private val action: VFNewCommentAction?,
    private val containerId: String,
    private val articleMetadata: VFArticleMetadata,
    private val settings: VFSettings
) {
    fun build() = VFNewCommentFragment().also {
        it.action = action
        it.containerId = containerId
        it.articleMetadata = articleMetadata
        it.settings = settings
    }
}
