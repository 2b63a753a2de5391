package com.sollario.livesdk.ui.fragment

import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader

/**
 * The published-edition page reader that the live app's edition lists and the template edition
 * publication open in LiveContainerPublishedEditionReaderActivity.
 */
open class LiveContainerReader : PublishedTemplateReader()
