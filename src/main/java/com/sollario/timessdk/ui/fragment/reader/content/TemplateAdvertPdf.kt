package com.sollario.timessdk.ui.fragment.reader.content

import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.reader.pdf.PSPdfViewCtrl
import com.sollario.downloads.ContentServer

/**
 * A full-page pdf advert of a template edition: the first pdf advert of the page, else the page's
 * own pdf.
 */
open class TemplateAdvertPdf : TemplatePdfPage() {

    override fun showPage(pdfViewCtrl: PSPdfViewCtrl?, page: BaseReaderPage?) {
        val advertUrl = (page as? TemplatePage)?.adverts?.firstOrNull { it?.type == "pdf" || it?.type == "advert_pdf" }?.url
        if (pdfViewCtrl != null && !advertUrl.isNullOrEmpty()) {
            pdfViewCtrl.openUrlAsync(ContentServer.rewrite(advertUrl), null, null, null)
        } else {
            super.showPage(pdfViewCtrl, page)
        }
    }
}
