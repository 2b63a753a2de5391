/*
 * Loads one published-editions feed per item of the publication model and shows them in a child
 * newsstand fragment. Each item's answer is stored by its index: a result on success, null on
 * failure, and nothing when the request throws. Once every item has answered, the results are
 * flattened in model order into one edition per publication GUID, renamed with the configured
 * name. A generation counter makes answers from a superseded load return early. The child fragment
 * is swapped in by a transaction, or, when fragment state is already saved, by a closure kept for
 * the next onResume and dropped in onDestroyView.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.fragment.SinglePublicationFragment
import com.sollario.readerui.fragment.UIBaseFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.PublishedEditionsListener

open class FeedEditionPublicationGroup : SinglePublicationFragment(){

    companion object {
        const val TAG = "FeedEditionGroup"
    }

    private var mParentSwipeRefresh: SwipeRefreshLayout? = null
    /**
     * Item count taken at the start of each load; checkIfAllLoaded waits until loadedPublications
     * reaches it.
     */
    private var totalPublications = 0
    /**
     * Counts answers of every kind (result, failure or thrown request), so a failing item cannot
     * keep the load from finishing.
     */
    private var loadedPublications = 0
    // Identifies the current load; callbacks from an earlier load are ignored.
    private var loadGeneration = 0
    /**
     * Rebuilt from publicationResults in index order once all items have answered; null results
     * are left out.
     */
    private val allPublishedEditions = mutableListOf<PublishedEditionsModel>()

    // Store application GUID to config name mapping
    private val applicationGuidToConfigName = mutableMapOf<String, String>()

    // Store individual publication results with their index to maintain order
    private val publicationResults = mutableMapOf<Int, PublishedEditionsModel?>()

    // Deferred fragment setup if state is saved
    private var deferredFragmentSetup: (() -> Unit)? = null


    override fun createPublicationFragment(): UIBaseFragment<ReaderEdition, PublicationGroup> {
        return FeedEditionGroupPublicationFragment()
    }

    override fun getSinglePublicationId(): String? {
        return null
    }

    override fun getPublicationGroupId(): String? {
        return null
    }

    override fun newsstandFragmentCommitted() {
    }

    override fun doPostOnCreateView(isInitialized: Boolean) {
        super.doPostOnCreateView(isInitialized)
        // A pull on the refresh layout starts a whole new load, which supersedes any load still
        // pending.
        mParentSwipeRefresh = mRootView?.findViewById(com.sollario.readerui.R.id.ps_swipeRefreshLayout)
        mParentSwipeRefresh?.setOnRefreshListener {
            loadFeedEditionGroups()
        }
    }

    override fun newsstandManagerReady() {
        super.newsstandManagerReady()

        Log.d(TAG, "newsstandManagerReady - starting feed edition group loading")

        try {
            // Posting runs the load from the root view's message queue; a null mRootView throws on
            // the !! and is only logged, so no load starts.
            mRootView!!.post{
                loadFeedEditionGroups()
            }
        } catch (e: Throwable){
            Log.e(TAG, "newsstandManagerReady failed", e)
        }
    }

    protected open fun loadFeedEditionGroups(){
        // Raised before any listener is created, so listeners from the previous load hold an older
        // value. For example, the first load uses 1 and a refresh uses 2; a late answer carrying 1
        // then returns without touching the new state.
        loadGeneration++
        totalPublications = mPublicationModel?.items?.size ?: 0
        loadedPublications = 0
        allPublishedEditions.clear()
        applicationGuidToConfigName.clear()
        publicationResults.clear()

        Log.d(TAG, "Loading $totalPublications publications")

        // With no items, updateContents(null, null) runs and the refresh indicator is never
        // switched on.
        if (totalPublications == 0){
            updateContents(null, null)
            return
        }

        try {
            showRefreshing(true)
            mPublicationModel?.items?.forEachIndexed { index, pubItem ->
                // Store the mapping between application GUID and config name
                applicationGuidToConfigName[pubItem.pubGuid] = pubItem.pubName

                loadSingleFeedEdition(index, pubItem.pubGuid, pubItem.publishedJsonDomain)
            }
        } catch (e: Throwable){
            // Requests started before the exception still answer and are still counted; only the
            // indicator is stopped here.
            Log.e(TAG, "loadFeedEditionGroups failed", e)
            showRefreshing(false)
        }
    }

    protected open fun loadSingleFeedEdition(index: Int, applicationGuid: String, publishedJsonDomain: String?){
        try {
            val accountGuid = SdkManagerInstance.getInstance()?.configModel?.app?.accountGuid
            val feedUrl = getFeedUrl(publishedJsonDomain)
            // Captured per request so that its listener can tell whether a newer load has started
            // since.
            val generation = loadGeneration


            val publishedEditionsListener = object : PublishedEditionsListener {
                override fun publishedEditionsObtained(publishedEditionsModel: PublishedEditionsModel?) {
                    if (generation != loadGeneration) return
                    // Store result with index to preserve order
                    publicationResults[index] = publishedEditionsModel
                    // Counted before the check so the last answer makes the count equal
                    // totalPublications.
                    loadedPublications++
                    checkIfAllLoaded()
                }

                override fun failed(exception: ContentException?) {
                    if (generation != loadGeneration) return
                    // Store null result with index to preserve order
                    publicationResults[index] = null
                    loadedPublications++
                    checkIfAllLoaded()
                }
            }

            val options = ContentOptions()
            options.count = 1

            SdkManagerInstance.getInstance()?.publishedEditionsManager?.downloadPublishedEditions(
                feedUrl, accountGuid, applicationGuid, options, publishedEditionsListener
            )
        }catch (e: Throwable){
            Log.e(TAG, "loadSingleFeedEdition failed for $applicationGuid", e)
            // Counts the item as answered even though no result was stored; its index is then
            // absent and skipped like a failure.
            loadedPublications++
            checkIfAllLoaded()
        }
    }

    /**
     * Linear search over the model items: the first item with a matching GUID wins, and null is
     * returned when none matches.
     */
    protected open fun getPublicationNameFromConfig(applicationGuid: String): String? {
        // Find the publication item by application GUID and return its config name
        return mPublicationModel?.items?.find { it.pubGuid == applicationGuid }?.pubName
    }

    protected open fun getFeedUrl(publishedJsonDomain: String?): String?{
        // A null or empty domain gives a null feed URL. Otherwise the string resource is used as a
        // template, and each "{{{domain}}}" in it is replaced with the domain.
        if (!publishedJsonDomain.isNullOrEmpty()){
            var baseUrl = SdkManagerInstance.getInstance()?.readerManager?.applicationContext
                ?.getString(com.sollario.timessdk.R.string.urls_sdk_listPublishedEditionsForDomain)

            return baseUrl?.replace("{{{domain}}}", publishedJsonDomain)
        }
        return null
    }

    protected open fun checkIfAllLoaded(){
        // For example, with 3 items where index 1 failed and indexes 0 and 2 returned models,
        // allPublishedEditions becomes [model 0, model 2].
        if (loadedPublications >= totalPublications){
            // All loaded, process in order and create publication group
            allPublishedEditions.clear()
            // Add results in the original order
            for (i in 0 until totalPublications) {
                // A null or absent entry means failure or a thrown request and is skipped.
                publicationResults[i]?.let {
                    allPublishedEditions.add(it)
                }
            }
            convertFeedEditionsToPublicationGroup()
        }
    }

    protected open fun showRefreshing(refreshing: Boolean){
        try {
            mParentSwipeRefresh?.isRefreshing = refreshing
        } catch (e: Throwable){
            Log.e(TAG, "showRefreshing failed", e)
        }
    }

    protected open fun convertFeedEditionsToPublicationGroup(){
        try {
            // Flatten the loaded feeds into a list of editions
            // Keep a single edition per publication GUID
            val publishedEditions = allPublishedEditions
                .flatMap { publishedEditionsModel ->
                    publishedEditionsModel.flatMap { it.editions?.filterNotNull() ?: emptyList() }
                }
                .filter { !it.publicationGUID.isNullOrEmpty() } // Filter out items without GUID
                .distinctBy { it.publicationGUID } // Ensure unique by GUID, keeping first occurrence
                .map { edition ->
                    // Replace the name with config name if available, otherwise keep original
                    val configName = applicationGuidToConfigName[edition.publicationGUID]
                    // Changes the name on the edition object itself, not on a copy; editions whose
                    // GUID has no configured name keep their own name.
                    edition.also { it.name = configName ?: edition.name }
                } // Update names
            finishGroupLoading(publishedEditions)
        } catch (e: Throwable){
            Log.e(TAG, "convertFeedEditionsToPublicationGroup failed", e)
        }
    }

    protected open fun finishGroupLoading(publishedEditions: List<PublishedEdition>){
        try {
            // Each finished load starts from a new, empty PublicationGroup.
            mNewsstandManager?.mPublicationGroup = PublicationGroup()

            val fragment = mNewsstand
            try {
                if (fragment != null) {
                    fragment.mNewsstandManager = mNewsstandManager

                    // Committing after state is saved would throw, so in that case the same
                    // editions are replayed from onResume. The refresh indicator keeps spinning
                    // until then.
                    if (isAdded && !childFragmentManager.isStateSaved) {
                        childFragmentManager.beginTransaction()
                            .replace(com.sollario.readerui.R.id.ps_singlePublication_fragmentTarget, fragment, "NewsstandFragmentTag")
                            .runOnCommit {
                                if (fragment is FeedEditionGroupPublicationFragment) {
                                    fragment.thumbnailMode = mPublicationModel?.thumbnailMode
                                }
                                if (fragment is FeedEditionGroupPublicationFragment) {
                                    fragment.publishedEditions = publishedEditions
                                }
                                fragment?.loadPublicationGroups(mNewsstandManager?.mPublicationGroup)
                                showRefreshing(false)
                            }
                            .commit()
                    } else {
                        // State is saved, defer fragment setup until resume
                        deferredFragmentSetup = {
                            finishGroupLoading(publishedEditions)
                        }
                    }
                }
            }catch (e: Throwable){
                Log.e(TAG, "fragment transaction failed", e)
            }

        }catch (e: Throwable){
            Log.e(TAG, "finishGroupLoading failed", e)
        }
    }

    override fun onResume() {
        super.onResume()

        // Execute deferred fragment setup if exists
        deferredFragmentSetup?.let {
            // Cleared before invoking, so that if state is still saved, the fresh closure stored
            // by finishGroupLoading is not wiped out.
            deferredFragmentSetup = null
            it.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view, so a later resume does not set up a fragment for a view that is
        // gone.
        deferredFragmentSetup = null
    }

}
