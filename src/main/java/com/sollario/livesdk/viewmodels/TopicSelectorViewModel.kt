/*
 * Builds a list of topic sections from the app config, tracks which of them the user follows,
 * saves the followed list as JSON in DataStore and records push topic opt-outs in
 * SharedPreferences. getSectionsFromConfig has to run before loadFollowedSections, because loading
 * only matches stored entries against sectionsList. After a load, followingList holds the same
 * objects as sectionsList, so setting following in place changes both lists. toggleFollowing and
 * updateCategoryOrder then edit followingList, and storeFollowedList saves it and announces the
 * change on TopicSelectorEventBus.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.bus.TopicSelectorEventBus
import com.sollario.livesdk.bus.event.TopicSelectorUpdateEvent
import com.sollario.livesdk.data.FollowingSectionData
import com.sollario.livesdk.data.TopicCategory
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.util.shared.SdkSdkSharedPrefsHelperImpl
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class TopicSelectorViewModel(private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase): ViewModel() {

    private var config: AppConfig? = null
    /**
     * One entry for each section and sub-section pair in the config, whether followed or not.
     */
    val sectionsList = mutableStateListOf<FollowingSectionData>()
    /**
     * The followed entries, in the order the user sees and saves them.
     */
    val followingList = mutableStateListOf<FollowingSectionData>()


    /**
     * sortedBy on a Boolean puts false first, so pinned sections come before unpinned ones and the
     * stable sort keeps config order inside each group. A section whose data list is empty adds no
     * entries, and every entry starts as followed.
     */
    suspend fun getSectionsFromConfig() {
        val configSections = mutableListOf<FollowingSectionData>()
        config = getAppConfigResponseUseCase.invoke()
        config?.let { appConfig ->
            // Pinned sections come first
            appConfig.sections?.sortedBy { it?.pinned == false }.orEmpty().forEach { section ->
                section?.data.orEmpty().forEach { sectionData ->
                    configSections.add(
                        FollowingSectionData(
                            sectionName = section?.name.toString(),
                            subSectionName = sectionData?.name.toString(),
                            following = true,
                            isPinned = section?.pinned == true,
                            feedGuid = sectionData?.feedguid
                        )
                    )
                }
            }
        }
        // Replaces any earlier entries, so repeated calls do not duplicate them.
        sectionsList.clear()
        sectionsList.addAll(configSections)
    }


    fun toggleFollowing(sectionToToggle: FollowingSectionData, context: Context) {
        // Entries are matched by their two names, not by equality, because the caller may pass a
        // copy whose other fields differ.
        val index = sectionsList.indexOfFirst { it?.sectionName == sectionToToggle.sectionName && it.subSectionName == sectionToToggle.subSectionName }
        if (index != -1) {
            // Replacing the element with a copy, instead of changing its flag, lets the snapshot
            // list notify its observers.
            sectionsList[index] = sectionsList[index].copy(
                following = !sectionsList[index].following
            )
            if(!sectionsList[index].following)  {
                val followingIndex = followingList.indexOfFirst { it?.sectionName == sectionToToggle.sectionName && it.subSectionName == sectionToToggle.subSectionName }
                if (followingIndex != -1) {
                    followingList.removeAt(followingIndex)
                }

                // Handle push topic unsubscription
                sectionToToggle.feedGuid?.takeIf { it.isNotEmpty() }?.let { sectionFeedGuid ->
                    PushManager.getInstance().onTopicUnselected(sectionFeedGuid)
                }
                // The push key is the section name alone when both names are equal, otherwise both
                // joined by a dash, e.g. "Sport" and "Football" give "Sport-Football". Only
                // unfollowing writes to this map.
                updatePushTopicsPreference(context,
                    if(sectionToToggle.sectionName == sectionToToggle.subSectionName) sectionToToggle.sectionName else "${sectionToToggle.sectionName}-${sectionToToggle.subSectionName}",
                    false)
            }
            else {
                // contains uses data class equality across all fields, so an entry with the same
                // names but another flag does not count as present.
                if(followingList.contains(sectionsList[index]) == false) {
                    val followingIndex = followingList.indexOfFirst { it?.sectionName == sectionToToggle.sectionName && it.subSectionName == sectionToToggle.subSectionName }
                    if(followingIndex != -1  && followingIndex < followingList.size) {
                        followingList.add(followingIndex, sectionsList[index])
                    } else {
                        followingList.add(sectionsList[index])
                    }
                }
            }
            // Both branches save the list, and the tracking event is named from the new state.
            storeFollowedList(context)
            (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.trackEvent(if(sectionsList[index].following) "action.topicAdded" else "action.topicRemoved", HashMap<String, Any>())
        }
    }

    suspend fun loadFollowedSections(context: Context) {
        SdkSdkSharedPrefsHelperImpl(context).getPreference(
            stringPreferencesKey(SharedPrefsConstants.TOPIC_PREFS_KEY.name), "")
            .first().let { sectionString ->
                if(sectionString.isNullOrBlank()) {
                    followingList.clear()
                    followingList.addAll(sectionsList)
                } else {
                    // A stored "[]" is not blank and reaches this branch, so an empty saved list
                    // means no topics are followed, unlike having no saved value.
                    val loadedSections =  Gson().fromJson(sectionString, Array<FollowingSectionData>::class.java).toList()
                    followingList.clear()
                    // followingList is rebuilt in stored order, which restores the saved
                    // arrangement. A stored entry with a blank sub-section matches every
                    // sub-section of its section.
                    loadedSections.forEach { sectionToLoad ->
                        sectionsList.filter { it?.sectionName == sectionToLoad.sectionName
                                && (it.subSectionName == sectionToLoad.subSectionName || sectionToLoad.subSectionName.isNullOrBlank()) }?.forEach {
                            // Mutated in place, so sectionsList does not notify observers of this
                            // change. followingList is rebuilt from the stored entries.
                            it.following = sectionToLoad.following
                            if(it.following) {
                                followingList.add(it)
                            }
                        }
                    }
                    // The filter loop only touches entries that match, so this pass also clears
                    // the flag of sections missing from the stored list.
                    updateBy(sectionsList, loadedSections)
                }
            }
    }

    /**
     * Resets the following flag of every entry in [target], then copies it from the matching
     * entries of [other]; an entry without a sub-section matches the whole section.
     */
    private fun updateBy(target: List<FollowingSectionData>, other: List<FollowingSectionData>) {
        target.forEach {
            it.following = false
            // When several entries of other match, the last one decides the flag.
            other.filter { others -> others.sectionName == it.sectionName
                    && (others.subSectionName == it.subSectionName || others.subSectionName.isNullOrBlank()) }.forEach { updated ->
                it.following = updated.following
            }
        }
    }

    /**
     * Pinned topics keep their current order at the front. Unpinned topics are regrouped in
     * category order, and any whose section name is not one of the categories is left out of
     * followingList.
     */
    fun updateCategoryOrder(reorderedCategories: List<TopicCategory>) {
        val pinnedTopics = followingList.filter { it!!.isPinned }
        val unpinnedTopics = followingList.filter { !it!!.isPinned }

        // Group unpinned topics by the new category order
        val categorizedUnpinnedTopics =  mutableListOf<FollowingSectionData>()
        reorderedCategories.forEach { category ->
            val sectionsInCategory = unpinnedTopics.filter { it?.sectionName == category.name }
            categorizedUnpinnedTopics.addAll(sectionsInCategory)
        }

        followingList.clear()
        followingList.addAll(pinnedTopics)
        followingList.addAll(categorizedUnpinnedTopics)
    }

    fun storeFollowedList(context: Context) {
        // Pinned entries are saved first, and the stable sort keeps their relative order.
        val toStore = if (followingList.isNullOrEmpty()) {
            "[]"
        } else {
            Gson().toJson(followingList.sortedBy { !it!!.isPinned })
        }

        SdkSdkSharedPrefsHelperImpl(context).let { it ->
            viewModelScope.launch {
                it.storeStringValueInDataStore(SharedPrefsConstants.TOPIC_PREFS_KEY.name, toStore)
                TopicSelectorEventBus.sendTopicSelectorUpdateEvent(
                    TopicSelectorUpdateEvent("UPDATED")
                )
            }
        }
    }

    /**
     * Keeps a JSON map from push topic name to its subscribed flag, using read, change and write.
     */
    private fun updatePushTopicsPreference(context: Context, topicName: String, subscribed: Boolean) {
        try {
            val sharedPrefs = context.getSharedPreferences(SharedPrefsConstants.PS_PREFS_KEY.name, Context.MODE_PRIVATE)
            val existingJson = sharedPrefs.getString(SharedPrefsConstants.PUSH_TOPICS_KEY.name, "")

            val topicMap: HashMap<String, Boolean> = if (existingJson.isNullOrBlank()) {
                HashMap()
            } else {
                // Gson can return null for some inputs, so null falls back to an empty map.
                Gson().fromJson<HashMap<String, Boolean>>(existingJson, object : TypeToken<HashMap<String, Boolean>>() {}.type) ?: HashMap()
            }

            topicMap[topicName] = subscribed

            val updatedJson = Gson().toJson(topicMap)
            // apply() saves the change in the background, and any exception is logged and
            // swallowed, leaving the map unchanged.
            sharedPrefs.edit().putString(SharedPrefsConstants.PUSH_TOPICS_KEY.name, updatedJson).apply()
        } catch (e: Exception) {
            Log.e("TopicSelector", "Error updating push topics preference", e)
        }
    }

}
