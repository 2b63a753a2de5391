package com.sollario.psreadersdkcontainer.activity

import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity

/**
 * The container app's reader of published (template) editions: the published edition reader,
 * whose text-to-speech view and article media hooks the app's reader overrides.
 */
open class ContainerPublishedEditionReaderActivity : PublishedEditionReaderActivity()
