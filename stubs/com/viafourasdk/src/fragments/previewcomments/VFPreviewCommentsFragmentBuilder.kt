// Stand-in for the commenting SDK's comments preview (com.viafourasdk.src), which the registry does
// not serve.
package com.viafourasdk.src.fragments.previewcomments

import com.viafourasdk.src.fragments.VFFragment
import com.viafourasdk.src.model.local.VFArticleMetadata
import com.viafourasdk.src.model.local.VFSettings
import com.viafourasdk.src.model.local.VFSortType

class VFPreviewCommentsFragment(
    val containerId: String, val articleMetadata: VFArticleMetadata, val settings: VFSettings,
    val paginationSize: Int, val sortType: VFSortType
) : VFFragment()

class VFPreviewCommentsFragmentBuilder(
    private val containerId: String,
    private val articleMetadata: VFArticleMetadata,
    private val settings: VFSettings
) {
    private var paginationSize = 10
    private var sortType = VFSortType.newest

    fun paginationSize(size: Int) = apply { paginationSize = size }

    fun sortType(type: VFSortType) = apply { sortType = type }

    fun build() = VFPreviewCommentsFragment(containerId, articleMetadata, settings, paginationSize, sortType)
}
