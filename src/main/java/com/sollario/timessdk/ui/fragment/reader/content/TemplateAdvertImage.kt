/*
 * Shows a template page's image advert in a full-page ImageView. setupViews finds the image view.
 * When the page group loads, onPageGroupLoaded picks the first advert of type "jpeg" and loads its
 * url through the reader's image manager.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.view.View
import android.widget.ImageView
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.util.IContentDelegate

/** A full-page image advert of a template edition: the page's first jpeg advert. */
open class TemplateAdvertImage : PageFragment() {

    open var mDelegate: IContentDelegate? = null
    protected var mImage: ImageView? = null

    override fun getLayout(): Int = R.layout.fragment_template_advert_image

    override fun setupViews(root: View?) {
        super.setupViews(root)
        mImage = root?.findViewById(R.id.templateAdvert_image)
    }

    override fun getPageTypeDef(): String = "template"

    override fun onPageGroupLoaded(pageGroup: PageGroup?) {
        // Null when the page is not a template page, has no adverts, or has no jpeg advert.
        val url = (pageGroup?.page as? TemplatePage)?.adverts?.firstOrNull { it?.type == "jpeg" }?.url
        mImage?.let { image ->
            if (!url.isNullOrEmpty()) {
                ReaderManagerInstance.getInstance().imageManager.loadImage(image, url, ImageOptions())
            }
        }
        // The progress bar is hidden even when there is no image view or no url to load.
        hideProgressBar()
    }
}
