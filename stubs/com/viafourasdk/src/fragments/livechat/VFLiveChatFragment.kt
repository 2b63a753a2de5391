// Stand-in for the commenting SDK's live chat view (com.viafourasdk.src), which the registry does not
// serve.
package com.viafourasdk.src.fragments.livechat

import com.viafourasdk.src.fragments.VFFragment
import com.viafourasdk.src.model.local.VFArticleMetadata
import com.viafourasdk.src.model.local.VFSettings

class VFLiveChatFragment : VFFragment() {
    var containerId: String? = null
    var articleMetadata: VFArticleMetadata? = null
    var settings: VFSettings? = null

    companion object {
        fun newInstance(containerId: String, articleMetadata: VFArticleMetadata, settings: VFSettings) =
            VFLiveChatFragment().also {
                it.containerId = containerId
                it.articleMetadata = articleMetadata
                it.settings = settings
            }
    }
}
