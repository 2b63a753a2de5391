package com.sollario.timessdk.ui.fragment.reader.content

/** The back cover of a template edition whose covers are pdf pages. */
open class TemplatePdfRearCoverFragment : TemplatePdfPage()
