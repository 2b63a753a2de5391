/*
 * Chooses which reader fragment shows each page group, using PDF-specific fragments for PDF
 * template pages and advert or template fragments for template pages, and otherwise the base
 * adapter's fragments. The cover, rear-cover and double-page methods each try their own PDF check
 * first and then fall back to getPageFragment. That method asks getTemplateFragment and defers to
 * the superclass only when it returns null. Every fragment created here gets this adapter's
 * mDelegate, and putArguments adds a double-tap-zoom flag to each page's arguments.
 */
package com.sollario.timessdk.ui.adapter.pages

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.reader_sdk.util.DpsManipUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.content.SdkTemplatePageFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplateAdvertImage
import com.sollario.timessdk.ui.fragment.reader.content.TemplateAdvertPdf
import com.sollario.timessdk.ui.fragment.reader.content.TemplateDpsPageFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfCoverFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfPage
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfRearCoverFragment
import com.sollario.timessdk.util.IContentDelegate

open class SdkTemplatesPagesAdapter(fm: FragmentManager?, var mDelegate: IContentDelegate?) :
    PSPagesAdapter(fm) {

    override fun getCoverPageFragment(pageGroup: PageGroup?): PageFragment {
        try {
            // The safe cast passes null for a page that is not a TemplatePage. Anything thrown by
            // the check is printed, and the code falls through to the ordinary page fragment.
            if (DpsManipUtils.isPdfPage(pageGroup?.page as? TemplatePage)) {
                return TemplatePdfCoverFragment().apply {
                    this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return getPageFragment(pageGroup)
    }

    override fun getDPSPageFragment(pageGroup: PageGroup?): PageFragment {
        try {
            // Unlike the cover checks, these are hard casts, so a left or right page that is not a
            // TemplatePage throws ClassCastException. That exception lands in the catch below,
            // which uses the superclass's double-page fragment rather than getPageFragment.
            return if (pageGroup != null
                && pageGroup.isDualPage
                && DpsManipUtils.isPdfPage(pageGroup.left as TemplatePage?)
                && DpsManipUtils.isPdfPage(pageGroup.right as TemplatePage?)) {
                TemplateDpsPageFragment().apply {
                    this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate
                    // Only this fragment is handed the page group directly; the others receive
                    // nothing beyond the delegate here.
                    this.mContent = pageGroup
                }
            } else {
                getPageFragment(pageGroup)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return super.getDPSPageFragment(pageGroup)
        }
    }

    override fun getPageFragment(pageGroup: PageGroup?): PageFragment {
        // A null result means no template rule matched, so the base adapter decides.
        getTemplateFragment(pageGroup)?.let { return it }
        return super.getPageFragment(pageGroup)
    }

    override fun getRearCoverPageFragment(pageGroup: PageGroup?): PageFragment {
        try {
            if (DpsManipUtils.isPdfPage(pageGroup?.page as? TemplatePage)) {
                return TemplatePdfRearCoverFragment().apply {
                    this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return getPageFragment(pageGroup)
    }

    /**
     * Returns null when the page is not a TemplatePage, when a PDF page group fails the
     * single-page test, or when an unlisted template name has a pageType other than "template".
     * Example: a "jpeg" template whose first advert has type "jpeg" gives TemplateAdvertImage.
     * With no adverts and contentType "pdf" it gives TemplateAdvertPdf. An "advert_html" page with
     * no adverts and another content type gives the default fragment.
     */
    protected open fun getTemplateFragment(pageGroup: PageGroup?): PageFragment? {
        val page = pageGroup?.page
        if (page is TemplatePage) {
            when (page.originalTemplateName) {
                "advert", "pdf", "advert_pdf", "jpeg", "advert_html" -> {
                    val adverts = page.adverts
                    if (!adverts.isNullOrEmpty()) {
                        // Only the first advert's type matters. A null advert or an unlisted type,
                        // "advert_html" included, falls to the default template fragment.
                        return when (adverts[0]?.type) {
                            "pdf", "advert_pdf" -> {
                                TemplateAdvertPdf().apply {
                                    this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate
                                }
                            }

                            "jpeg" -> {
                                TemplateAdvertImage().apply {
                                    this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate
                                }
                            }

                            else -> {
                                getDefaultTemplateFragment(pageGroup)
                            }
                        }
                    }
                    // Without adverts, pdf-based advert templates still use the pdf advert fragment
                    if (page.originalTemplateName == "advert"
                        || page.originalTemplateName == "pdf"
                        || page.originalTemplateName == "advert_pdf"
                        || page.contentType == "pdf"
                    ) {
                        return TemplateAdvertPdf().apply {
                            this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate
                        }
                    }
                    return getDefaultTemplateFragment(pageGroup)
                }

                "page_pdf", "replica_pdf_page" -> {
                    // Example: a non-dual group with fitToWidth on, or any group holding exactly
                    // one page, gets TemplatePdfPage. A dual group of two pages leaves the when
                    // and returns null.
                    if ((pageGroup?.isDualPage == false && fitToWidth)
                        || pageGroup?.pages?.size == 1
                    ) {
                        return TemplatePdfPage().apply {
                            this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate
                        }
                    }
                }

                else -> {
                    // An unlisted template name is treated as a template only when pageType says
                    // so.
                    if (page.pageType == "template") {
                        return getDefaultTemplateFragment(pageGroup)
                    }
                }
            }
        }
        return null
    }

    protected open fun getDefaultTemplateFragment(pageGroup: PageGroup?): PageFragment {
        return SdkTemplatePageFragment().apply {
            this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate
        }
    }

    override fun putArguments(b: Bundle?, pageGroup: PageGroup?, position: Int) {
        super.putArguments(b, pageGroup, position)
        b?.apply {
            // With no SdkManagerInstance available, double-tap zoom is off.
            val allowZoom = SdkManagerInstance.getInstance()?.shouldAllowDoubleTapToZoom() ?: false
            putBoolean("arg_doubletap", allowZoom)
        }
    }
}
