package com.sollario.timessdk.ui.fragment.reader.content

/** The template page of the SDK's readers: an HTML template page with its articles. */
open class SdkTemplatePageFragment : TemplatePageFragment()
