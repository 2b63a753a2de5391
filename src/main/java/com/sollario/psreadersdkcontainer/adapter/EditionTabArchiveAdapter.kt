/*
 * Turns each publication in the pager's contents into an archive fragment. makeFragment reads the
 * model at a position and picks a branch from its lowercased type. It gets the fragment from one
 * of three open factory methods, then gives it the model, a grid-flag bundle and the
 * archiveDateAsEditionName setting. If building fails for any reason, the parent adapter's
 * fragment is used instead.
 */
package com.sollario.psreadersdkcontainer.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionPublication
import com.sollario.psreadersdkcontainer.ui.fragment.publication.FeedEditionPublicationGroup
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaEditionPublication
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaPublicationGroup
import com.sollario.readerui.component.adapter.PublicationPagerAdapter
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.fragment.SinglePublicationFragment

/**
 * Pager adapter that builds the archive fragment for each publication, picking a feed, replica or group fragment by publication type.
 */
open class EditionTabArchiveAdapter(fragmentManager: FragmentManager) : PublicationPagerAdapter(fragmentManager) {

    /**
     * Read only when a fragment is built, so fragments made before a change keep the value they
     * were given.
     */
    var archiveDateAsEditionName: Boolean = false

    override fun makeFragment(position: Int): Fragment {
        return try {
            //Grab our publication
            val publicationModel = contents[position]

            // Every branch gets this same bundle, so each fragment type is asked to show a grid.
            val bundle = Bundle()
            bundle.putBoolean("args_use_grid", true)

            // Lowercasing makes "Kiosk" and "kiosk" match alike. Any unlisted type, including an
            // empty one, falls to the replica branch.
            when (publicationModel.pubType.lowercase()) {
                "edition", "publication", "app" -> {
                    val feedEditionPub = createFragmentForFeedEdition()
                    feedEditionPub.setPublicationModel(publicationModel)
                    feedEditionPub.arguments = bundle
                    feedEditionPub.setArchiveDateAsEditionName(archiveDateAsEditionName)
                    return feedEditionPub

                }
                "group", "kiosk" -> {
                    // A null or empty item list gives a null subtype, which yields a replica
                    // group. This subtype is not lowercased, so "app" yields a feed group but
                    // "App" yields a replica group.
                    val subType = publicationModel.items?.firstOrNull()?.pubType
                    val singlePublication: SinglePublicationFragment = createFragmentForGroup(subType)
                    singlePublication.archiveDateAsEditionName = archiveDateAsEditionName
                    singlePublication.setPublicationModel(publicationModel)
                    singlePublication.arguments = bundle
                    return singlePublication
                }
                else -> {
                    val replicaEdition = createFragmentForReplicaEdition()
                    replicaEdition.setPublicationModel(contents[position])
                    replicaEdition.archiveDateAsEditionName = archiveDateAsEditionName
                    replicaEdition.arguments = bundle
                    return replicaEdition
                }
            }
        } catch (throwable: Throwable) {
            // Catching Throwable also covers an out-of-range position. The stack trace is printed
            // and the parent adapter builds the fragment instead.
            throwable.printStackTrace()
            super.makeFragment(position)
        }
    }

    // Feed-based sub types get a feed group, anything else (including none) a replica group
    protected open fun createFragmentForGroup(subType: String?): SinglePublicationFragment {
        return when (subType) {
            "edition",
            "publication",
            "app",
            -> {
                FeedEditionPublicationGroup()
            }

            else -> {
                ReplicaPublicationGroup()
            }
        }
    }

    /**
     * A subclass can override this and the other factories to return its own fragment classes.
     */
    protected open fun createFragmentForReplicaEdition(): ReplicaEditionPublication {
        return ReplicaEditionPublication()
    }

    protected open fun createFragmentForFeedEdition(): FeedEditionPublication {
        return FeedEditionPublication()
    }

}
