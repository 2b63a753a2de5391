// Stand-in for the commenting SDK's new-comment view (com.viafourasdk.src), which the registry does
// not serve.
package com.viafourasdk.src.fragments.newcomment

import com.viafourasdk.src.fragments.VFFragment
import com.viafourasdk.src.model.local.VFArticleMetadata
import com.viafourasdk.src.model.local.VFNewCommentAction
import com.viafourasdk.src.model.local.VFSettings

class VFNewCommentFragment : VFFragment() {
    var action: VFNewCommentAction? = null
    var containerId: String? = null
    var articleMetadata: VFArticleMetadata? = null
    var settings: VFSettings? = null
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
