package com.sollario.timessdk.ui.fragment.reader.content

/** The front cover of a template edition whose cover is a pdf page. */
open class TemplatePdfCoverFragment : TemplatePdfPage()
