/*
 * Makes the SDK edition tab archive build the app's feed and replica publication fragments in
 * place of the base ones. Each factory call returns a new fragment instance.
 */
package com.app.parentapp.adapter

import androidx.fragment.app.FragmentManager
import com.app.parentapp.ui.fragment.LiveAppFeedEditionPublication
import com.app.parentapp.ui.fragment.LiveAppReplicaEditionPublication
import com.sollario.psreadersdkcontainer.adapter.EditionTabArchiveAdapter
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionPublication
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaEditionPublication

open class LiveAppTabArchiveAdapter(fragmentManager: FragmentManager) :
    EditionTabArchiveAdapter(fragmentManager) {

    override fun createFragmentForFeedEdition(): FeedEditionPublication {
        return LiveAppFeedEditionPublication()
    }

    override fun createFragmentForReplicaEdition(): ReplicaEditionPublication {
        return LiveAppReplicaEditionPublication()
    }

}
