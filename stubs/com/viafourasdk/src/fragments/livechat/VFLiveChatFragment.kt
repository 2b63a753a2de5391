// Stand-in for the commenting SDK's live chat view (com.viafourasdk.src), which the registry does not
// serve.
package com.viafourasdk.src.fragments.livechat

import com.viafourasdk.src.fragments.VFFragment
import com.viafourasdk.src.model.local.VFArticleMetadata
import com.viafourasdk.src.model.local.VFSettings

class VFLiveChatFragment private constructor(
    val containerId: String, val articleMetadata: VFArticleMetadata, val settings: VFSettings
) : VFFragment() {
    companion object {
        fun newInstance(containerId: String, articleMetadata: VFArticleMetadata, settings: VFSettings) =
            VFLiveChatFragment(containerId, articleMetadata, settings)
    }
}
