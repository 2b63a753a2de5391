/*
 * Extends the media gallery pager adapter so that video items can open in a Connatix player
 * fragment when the app config names that player. Every other item, and any failure while building
 * that fragment, falls back to the parent's fragment.
 */
package com.sollario.livesdk.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.ui.fragment.FragmentConnatixPlayer
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.timessdk.ui.adapter.gallery.ArticleMediaGalleryAdapter

open class ContainerArticleMediaAdapter(
    protected val appConfig: AppConfigEntity?,
    fm: FragmentManager,
    list: List<IContent>,
    behaviour: Int = 1
) : ArticleMediaGalleryAdapter(fm, list, behaviour) {

    override fun makeFragment(position: Int): Fragment {
        try {
            val content = mContents[position]
            if (content is TemplateVideo) {
                // Only the exact value "connatix" matches. A null config, a null app or any other
                // value leaves the when without returning, so the parent builds the fragment.
                when (appConfig?.app?.videoPlayerType) {
                    "connatix" -> {
                        val f = FragmentConnatixPlayer()
                        val b = Bundle()
                        b.putParcelable("arg_content", content)
                        b.putString("arg_edition_id", mEditionGuid)
                        b.putBoolean("arg_autoplay", true)
                        b.putParcelable("arg_content_options", appConfig?.app?.connatixConfig)
                        f.arguments = b
                        return f
                    }
                }
            }
        } catch (t: Throwable) {
            // Errors are printed, not rethrown, and control falls through to the parent call for
            // the same position.
            t.printStackTrace()
        }
        return super.makeFragment(position)
    }
}
