/*
 * Replica edition publication that creates a LiveAppReplicaPublicationFragment carrying this
 * publication's archive-date naming setting and publication model.
 */
package com.app.parentapp.ui.fragment

import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaEditionPublication
import com.sollario.readerui.fragment.BasePublicationFragment

open class LiveAppReplicaEditionPublication() : ReplicaEditionPublication() {

    override fun createPublicationFragment(): BasePublicationFragment {
        val fragment = LiveAppReplicaPublicationFragment()
        fragment.archiveDateAsEditionName = archiveDateAsEditionName
        fragment.publicationModel = mPublicationModel
        return fragment
    }

}
