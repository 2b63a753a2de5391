package com.sollario.timessdk.ui.adapter.pages

import androidx.fragment.app.FragmentManager
import com.sollario.timessdk.util.IContentDelegate

/** The pages adapter of published editions (the bookmarks reader's pages). */
open class SdkPublishedTemplatesPagesAdapter(fm: FragmentManager?, mDelegate: IContentDelegate?) :
    SdkTemplatesPagesAdapter(fm, mDelegate)
