package com.sollario.psreadersdkcontainer.ui.fragment.publication

import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.fragment.SinglePublicationFragment
import com.sollario.readerui.fragment.UIBaseFragment

/**
 * A group of replica publications in one tab: the latest edition of each, from the group's
 * publication groups feed (the model's guid is the group's).
 */
open class ReplicaPublicationGroup : SinglePublicationFragment() {

    override fun getSinglePublicationId(): String? = null

    override fun getPublicationGroupId(): String? = mPublicationModel?.pubGuid

    override fun createPublicationFragment(): UIBaseFragment<ReaderEdition, PublicationGroup> {
        return ReplicaGroupPublicationFragment().apply {
            archiveDateAsEditionName = this@ReplicaPublicationGroup.archiveDateAsEditionName
        }
    }
}
