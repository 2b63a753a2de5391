/*
 * Keeps the state behind a tabbed content screen with a pager. On creation it collects tab data
 * from a use case into a screen state. countPages flattens an AppConfig's mycontent sections into
 * one page per sub-item, and the pager lookups then search that pages list by name, so countPages
 * must run before them. The other section lookups read the AppConfig they are given. The tracking
 * methods send fixed event names through the reader SDK's tracking manager when one is present.
 */
package com.sollario.livesdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.MyContentItem
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.screens.mycontent.MyContentScreenState
import com.sollario.livesdk.usecases.GetMyContentTabsUseCase
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MyContentScreenViewModel(private val getMyContentTabsUseCase: GetMyContentTabsUseCase) : ViewModel() {
    private val _contentTabsState = MutableLiveData(MyContentScreenState())
    val contentsTabState: LiveData<MyContentScreenState>
        get() = _contentTabsState

    private val _pageCount = MutableLiveData<Int>()
    val pageCount: LiveData<Int>
        get() = _pageCount

    /**
     * Section name to first-seen rank, e.g. sections A, A, B give {A=0, B=1}; it is public and
     * mutable and is rebuilt by countPages.
     */
    var namesMap = HashMap<String, Int>()

    /**
     * -1 means no page index has been recorded yet; only setLastPageIndex changes it.
     */
    private val _lastPageIndex = MutableLiveData(-1)

    private val _articleList = MutableLiveData(emptyList<ArticlesItem>())
    val bookmarkTabs: LiveData<List<ArticlesItem>> get() = _articleList
    val lastPageIndex: LiveData<Int>
        get() = _lastPageIndex

    private val _sectionIndex = MutableLiveData(0)
    val sectionIndex: LiveData<Int>
        get() = _sectionIndex
    private val _subIndex = MutableLiveData(0)
    val subIndex: LiveData<Int>
        get() = _subIndex

    private val _pages = MutableLiveData<List<ContentPage>>(emptyList())
    val pages: LiveData<List<ContentPage>>
        get() = _pages

    companion object{
        const val CONTENT_TYPE_BOOKMARKS_LIVE = "liveBookmarks"
        const val CONTENT_TYPE_BOOKMARKS_EDITION = "editionBookmarks"
        const val CONTENT_TYPE_VIDEOS = "videos"
        const val CONTENT_TYPE_PUZZLES = "puzzles"
        const val CONTENT_TYPE_PODCASTS = "podcasts"
        const val CONTENT_TYPE_DOWNLOADS = "editionDownloads"
    }

    init {
        // Collection runs in viewModelScope and stops when the ViewModel is cleared; a Success
        // replaces the whole state with one holding only the new tabs, while Error and Loading
        // leave the current state untouched.
        getMyContentTabsUseCase.invoke()
            .onEach { newsResult ->
                when (newsResult) {
                    is Resource.Success -> {
                        val bundles = newsResult.data
                        _contentTabsState.value = MyContentScreenState(
                            tabs = bundles
                        )
                    }

                    is Resource.Error -> {

                    }

                    is Resource.Loading -> {

                    }
                }
            }
            .launchIn(viewModelScope)
    }

    fun countPages(appConfig: AppConfig) {
        val simplifiedList = ArrayList<ContentPage>()
        var pageCount = 0
        // Example: sections A with items a1, a2 and B with b1 give pages (0,A,a1,false),
        // (0,A,a2,true), (1,B,b1,false), a count of 3 and {A=0, B=1}; a section with a null name
        // or null items adds no page.
        namesMap.clear()
        appConfig.mycontent?.forEachIndexed { index,item->
            item.items?.forEach { subItem ->
                item.name?.let {
                    pageCount++
                    // Each section name gets the position at which it was first seen
                    val keyExists = namesMap.contains(it)
                    if(!keyExists){
                        // namesMap is cleared at the start of each call, so a repeated call marks
                        // the same pages.
                        namesMap[it] = namesMap.size;
                    }
                    var page = if(item.name!=null) ContentPage(index,item.name!!,subItem,keyExists) else null
                    page?.let { simplifiedList.add(it) }

                }
            }
        }
        // Both values are set through LiveData's value setter, so this method must be called on
        // the main thread.
        _pageCount.value = pageCount
        _pages.value = simplifiedList
    }

    fun trackMyContentScreenEvent(){
        // Does nothing when there is no reader instance, no tracking manager, or a manager that
        // isn't an ISdkTrackingManager; both events go out with empty attribute maps.
        ReaderManagerInstance.getInstance()?.trackingManager?.apply {
            (this as? ISdkTrackingManager)?.apply {
                trackEvent("screen.MyContent", HashMap())
                trackEvent("com.sollario.feedEdition.myContentTab", HashMap())
            }
        }
    }

    fun trackMyContentTabEvent(selectedItem: MyContentItem?) {
        // Both bookmark types send the same event; a null item or any other type sends nothing.
        when(selectedItem?.type){
            CONTENT_TYPE_BOOKMARKS_LIVE,CONTENT_TYPE_BOOKMARKS_EDITION -> trackBookmarkScreenEvent()
            CONTENT_TYPE_VIDEOS -> trackVideosScreenEvent()
            CONTENT_TYPE_PUZZLES -> trackPuzzlessScreenEvent()
            CONTENT_TYPE_PODCASTS -> trackPodcastsScreenEvent()
            CONTENT_TYPE_DOWNLOADS -> trackDownloadScreenEvent()
        }
    }

    fun trackBookmarkScreenEvent() {
        ReaderManagerInstance.getInstance()?.trackingManager?.apply {
            (this as? ISdkTrackingManager)?.apply {
                trackEvent("screen.sollario.articleSDK.MyContent.Bookmarks", HashMap())
            }
        }
    }

    fun trackDownloadScreenEvent() {
        ReaderManagerInstance.getInstance()?.trackingManager?.apply {
            (this as? ISdkTrackingManager)?.apply {
                trackEvent("screen.sollario.articleSDK.MyContent.Editions", HashMap())
            }
        }
    }

    fun trackPodcastsScreenEvent() {
        ReaderManagerInstance.getInstance()?.trackingManager?.apply {
            (this as? ISdkTrackingManager)?.apply {
                trackEvent("screen.sollario.articleSDK.MyContent.Podcasts", HashMap())
            }
        }
    }

    fun trackVideosScreenEvent() {
        ReaderManagerInstance.getInstance()?.trackingManager?.apply {
            (this as? ISdkTrackingManager)?.apply {
                trackEvent("screen.sollario.articleSDK.MyContent.Videos", HashMap())
            }
        }
    }

    fun trackPuzzlessScreenEvent() {
        ReaderManagerInstance.getInstance()?.trackingManager?.apply {
            (this as? ISdkTrackingManager)?.apply {
                trackEvent("com.sollario.articleSDK.MyContent.Puzzles", HashMap())
            }
        }
    }
    fun shouldShowSubsections(name: String, appConfig: AppConfig): Boolean {
        // Returns true as soon as any section with this name has more than one item, so a
        // single-item section counts as having no subsections.
        appConfig.mycontent?.forEach { config ->
            if (config.name == name && (config.items?.size ?: 0) > 1) {
                return true
            }
        }
        return false
    }

    fun getSubSectionItems(name: String, appConfig: AppConfig): List<MyContentItem> {
        appConfig.mycontent?.let { configList ->
            val config = configList.firstOrNull { it.name == name && (it.items?.size ?: 0) > 1 }
            return config?.items ?: emptyList()
        }
        return emptyList()
    }
    fun setLastPageIndex(index: Int) {
        _lastPageIndex.value = index
    }

    fun findPagerIndexForSectionName(name: String): Int {
        // indexOfFirst gives -1 when no page has this name, and that -1 is returned; 0 results
        // only when pages holds no list.
        val index = pages.value?.indexOfFirst { it.name == name }
            ?: pages.value?.size

        return index ?: 0
    }

    fun findPagerIndexForSubSectionName(name: String): Int {
        // Matches on each page's own sub-item name and gives -1 when no page matches.
        return pages.value?.indexOfFirst { it.item.name == name } ?: 0
    }

    fun findSubSectionIndex(name: String, appConfig: AppConfig): Int {
        appConfig.mycontent?.let { configList ->
            val config = configList.firstOrNull { it.items?.any { item -> item.name == name } == true }
            return config?.items?.indexOfFirst { it.name == name } ?: 0
        }
        return 0
    }
}
