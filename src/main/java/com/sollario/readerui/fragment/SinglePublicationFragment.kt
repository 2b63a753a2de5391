/*
 * Hosts a single publication and shows its archive in a child RecycledPublicationFragment. The
 * PublicationModel comes from the arguments or from setPublicationModel, and it is copied to the
 * newsstand manager when the manager becomes ready. The model supplies the publication id and the
 * date and page options, and null model values fall back to the superclass. updateContents
 * registers guid-to-name mappings and places the child fragment. After that commit, the current
 * publication group is handed to the child.
 */
package com.sollario.readerui.fragment

import android.os.Bundle

import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.R
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.component.model.PublicationModel

open class SinglePublicationFragment : BasePaperFragment() {
    /**
     * Copied to mNewsstandManager both in setPublicationModel and in newsstandManagerReady, so the
     * manager gets it whichever of the two happens first.
     */
    protected open var mPublicationModel: PublicationModel? = null

    override fun getLayout(): Int {
        return R.layout.ps_fragment_singlepublication
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)

        if (args != null) {
            try {
                // A model is built only when pub_guid is present. A missing guid or name string
                // becomes "", and the third value is always "replica".
                if (args.containsKey("pub_guid")) {
                    mPublicationModel = PublicationModel(
                        args.getString("pub_guid") ?: "",
                        args.getString("pub_named") ?: "",
                        "replica",
                    )
                }
            } catch (e: Throwable) {
                NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TodaysPaperFragment.TAG, e))
            }

        }
    }

    fun setPublicationModel(publicationModel: PublicationModel?) {
        mPublicationModel = publicationModel
        // If the manager does not exist yet, the model is only stored here; newsstandManagerReady
        // copies it over later.
        mNewsstandManager?.mPublicationModel = mPublicationModel
    }

    override fun newsstandManagerReady() {
        super.newsstandManagerReady()
        mNewsstandManager?.mPublicationModel = mPublicationModel
    }

    /*** OVERRIDDEN METHODS ***/
    override fun getSinglePublicationId(): String? {
        // Without a model this returns null.
        return mPublicationModel?.pubGuid
    }

    override fun getPublicationGroupId(): String? {
        // Always null, so only the single publication id identifies the content.
        return null
    }

    override fun createPublicationFragment(): UIBaseFragment<ReaderEdition, PublicationGroup> {
        return RecycledPublicationFragment()
    }

    override fun shouldShowDatePicker(): Boolean {
        // A model value, when set, wins over the superclass default; a null model or null value
        // falls back to super.
        return mPublicationModel?.showDatePicker ?: super.shouldShowDatePicker()
    }

    override fun getDatePickerStartTimestamp(): Long? {
        return mPublicationModel?.datePickerStartTimestamp ?: super.getDatePickerStartTimestamp()
    }

    override fun getEditionDateFormat(): String? {
        return mPublicationModel?.editionDateFormat ?: super.getEditionDateFormat()
    }

    override fun isSaveEditionLastViewedPage(): Boolean {
        // Gives false only when the model explicitly says false. A null model or null value gives
        // true.
        return mPublicationModel?.saveEditionLastViewedPage != false
    }

    override fun updateContents(
        publications: PublicationGroup?,
        publicationsMap: HashMap<String, ReaderEdition>?
    ) {
        super.updateContents(publications, publicationsMap)

        try {
            // Nothing is mapped or replaced once the fragment is detached.
            if (isAdded) {
                // Maps the guid to the name for the main publication, every archive entry and
                // every magazine, each time contents update.
                publications
                    ?.mMainPublication
                    ?.let { mainPublication ->
                        ReaderManagerInstance.getInstance()?.mapPubGuidToPubName(
                            mainPublication.getPublicationId(),
                            mainPublication.getPublicationName()
                        )
                    }

                publications
                    ?.mArchive
                    ?.forEach { pub ->
                        ReaderManagerInstance.getInstance()?.mapPubGuidToPubName(
                            pub.getPublicationId(),
                            pub.getPublicationName()
                        )
                    }

                publications
                    ?.mMagazines
                    ?.forEach { pub ->
                        ReaderManagerInstance.getInstance()?.mapPubGuidToPubName(
                            pub.getPublicationId(),
                            pub.getPublicationName()
                        )
                    }

                mNewsstand?.let { newsstand ->
                    try {
                        newsstand.mNewsstandManager = mNewsstandManager
                        // Falls back to 30 when the model or its maximumEditionCount is null.
                        newsstand.maximumEditionCount = mPublicationModel?.maximumEditionCount ?: 30

                        // Replaces whatever child is in the target container. runOnCommit makes
                        // the group load happen only after this transaction has actually run.
                        childFragmentManager
                            .beginTransaction()
                            .replace(
                                R.id.ps_singlePublication_fragmentTarget,
                                newsstand,
                                "NewsstandFragmentTag"
                            )
                            .runOnCommit {
                                newsstandFragmentCommitted()
                            }.commit()
                    } catch (e: Throwable) {
                        NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TodaysPaperFragment.TAG, e))
                    }
                }
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TodaysPaperFragment.TAG, e))
        }
    }

    protected open fun newsstandFragmentCommitted() {
        try {
            // The group is passed on only when the manager already has one; otherwise the child
            // gets nothing here.
            mNewsstandManager?.mPublicationGroup?.let { group ->
                mNewsstand?.loadPublicationGroups(mNewsstandManager?.mPublicationGroup)
            }
        } catch (e: Throwable) {
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TodaysPaperFragment.TAG, e))
        }
    }
}
