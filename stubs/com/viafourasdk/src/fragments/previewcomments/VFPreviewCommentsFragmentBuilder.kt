// Stand-in for the commenting SDK's comments preview (com.viafourasdk.src), which the registry does
// not serve.
package com.viafourasdk.src.fragments.previewcomments

import com.viafourasdk.src.fragments.VFFragment
import com.viafourasdk.src.model.local.VFArticleMetadata
import com.viafourasdk.src.model.local.VFSettings
import com.viafourasdk.src.model.local.VFSortType

class VFPreviewCommentsFragment : VFFragment() {
    var containerId: String? = null
    var articleMetadata: VFArticleMetadata? = null
    var settings: VFSettings? = null
    var paginationSize = 10
    var sortType = VFSortType.newest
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
