/*
 * Holds one optional main edition and nullable, reassignable lists of archive, supplement and
 * magazine editions, all starting null.
 */
package com.sollario.readerui.component.model

import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

class PublicationGroup {
    var mMainPublication: ReaderEdition? = null
    var mArchive: ArrayList<ReaderEdition>? = null
    var mSupplements: ArrayList<ReaderEdition>? = null
    var mMagazines: ArrayList<ReaderEdition>? = null
}
