/*
 * Restyles the base article media popover with a dark background and white accents, and supplies a
 * pager adapter built from the optional app configuration; styling failures are reported, not
 * thrown.
 */
package com.sollario.livesdk.ui.fragment

import android.graphics.Color
import android.view.View
import com.sollario.livesdk.adapter.ContainerArticleMediaAdapter
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.adapter.FragmentPagerAdapter
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentArticleMedia

/**
 * appConfig may be null and is passed unchanged to each adapter this fragment creates.
 */
open class ContainerArticleMediaFragment(protected val appConfig:
                                    AppConfigEntity?) : FragmentArticleMedia() {

    override fun setupViews(root: View?) {
        super.setupViews(root)
        if (root != null) {
            try {
                root.setBackgroundColor(Color.BLACK)

                // Each inherited view is checked for null, so a missing one is just left unstyled.
                if (mDotProgress != null) {
                    mDotProgress?.setDotHighlightColour(Color.WHITE)
                }

                if (mCloseButton != null) {
                    ReaderManagerInstance.getInstance().getStylingManager().setViewTint(mCloseButton!!,Color.WHITE)
                }
            } catch (ex: Throwable) {
                // Any throwable from the styling steps is reported and swallowed, leaving earlier
                // colour changes in place.
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        this.javaClass.simpleName,
                        ex
                    )
                )
            }
        }
    }

    /**
     * Pages go to the child fragment manager, so they live inside this fragment.
     */
    override fun createAdapter(list: java.util.ArrayList<IContent>): FragmentPagerAdapter {
        return ContainerArticleMediaAdapter(appConfig,childFragmentManager, list)
    }

}
