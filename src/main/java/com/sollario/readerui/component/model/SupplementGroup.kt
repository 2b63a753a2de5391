package com.sollario.readerui.component.model

import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

/**
 * A named group of supplement editions of one day.
 */
class SupplementGroup {
    var groupName: String? = null
    var supplements: ArrayList<ReaderEdition>? = null
}
