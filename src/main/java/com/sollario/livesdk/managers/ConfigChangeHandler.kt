/*
 * Keeps the stored list of followed sections in step with the section layout of an updated app
 * config. handleConfigUpdate compares the section/sub-section keys of the old and new configs.
 * When they differ, it reads the stored JSON list from the data store and rebuilds the list from
 * the new config. It carries over each known entry's following flag and writes the result back
 * under the same key. Exceptions are logged and swallowed, so they never reach the caller.
 */
package com.sollario.livesdk.managers

import android.content.Context
import android.util.Log

import androidx.datastore.preferences.core.stringPreferencesKey

import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.FollowingSectionData
import com.sollario.livesdk.util.shared.SdkSdkSharedPrefsHelperImpl
import com.sollario.livesdk.util.shared.SharedPrefsConstants

import kotlinx.coroutines.flow.first

/**
 * Handles configuration changes and updates following sections accordingly
 */
class ConfigChangeHandler(private val context: Context) {
    private val sdkSharedPrefsHelper = SdkSdkSharedPrefsHelperImpl(context)
    private val gson = Gson()

    suspend fun handleConfigUpdate(oldConfig: AppConfig?, newConfig: AppConfig) {
        try {
            // With no previous config there is nothing to compare, so the stored list is left as
            // it is.
            if (oldConfig == null) return
            
            // Check if sections have changed
            handleFollowingSectionsUpdate(oldConfig, newConfig)
        } catch (e: Exception) {
            Log.e("ConfigChangeHandler", "Error handling config update", e)
        }
    }
    
    private suspend fun handleFollowingSectionsUpdate(oldConfig: AppConfig, newConfig: AppConfig) {
        val oldSections = extractSectionKeys(oldConfig)
        val newSections = extractSectionKeys(newConfig)
        
        // Comparing sets ignores order and duplicates, so reordering sections in the config causes
        // no rewrite.
        if (oldSections == newSections) return // No changes
        
        val followingKey = stringPreferencesKey(SharedPrefsConstants.TOPIC_PREFS_KEY.name)
        val storedFollowing = sdkSharedPrefsHelper.getPreference(followingKey, "").first()
        
        // An empty value means no list has been saved, and none is created here.
        if (storedFollowing.isEmpty()) return // No stored data
        
        val followingSections = gson.fromJson(storedFollowing, Array<FollowingSectionData>::class.java).toList()
        val newSectionList = createSectionsFromConfig(newConfig)
        
        // Create map of existing following states
        val followingStates = followingSections.associateBy { "${it.sectionName}/${it.subSectionName}" }
        // For example, if every stored entry is following, sections that are new in the config
        // start as followed. If even one is false, new sections start unfollowed. An empty stored
        // array never counts as all following.
        val allCurrentlyFollowing = followingSections.isNotEmpty() && followingSections.all { it.following }
        
        // Update new sections with proper following state
        newSectionList.forEach { newSection ->
            val key = "${newSection.sectionName}/${newSection.subSectionName}"
            // The key is built the same way as in extractSectionKeys and followingStates, so a
            // match means the same name pair existed before.
            val existingFollowing = followingStates[key]
            
            newSection.following = when {
                // If section existed before, preserve its following state (true or false)
                existingFollowing != null -> existingFollowing.following
                
                // If all sections were following, add new ones as following
                allCurrentlyFollowing -> true
                
                // If not all sections were following, add new ones as not following
                else -> false
            }
        }
        
        // Save updated sections
        val updatedJson = gson.toJson(newSectionList)
        // The stored value is replaced with the rebuilt list, so stored entries for sections no
        // longer in the config are dropped.
        sdkSharedPrefsHelper.storeStringValueInDataStore(
            SharedPrefsConstants.TOPIC_PREFS_KEY.name,
            updatedJson
        )
    }
    
    /**
     * Null names become empty strings, so section "News" with sub-section "World" gives
     * "News/World". A section with null data adds no keys.
     */
    private fun extractSectionKeys(config: AppConfig): Set<String> {
        val keys = mutableSetOf<String>()
        config.sections?.forEach { section ->
            section?.data?.forEach { subSection ->
                keys.add("${section.name ?: ""}/${subSection?.name ?: ""}")
            }
        }
        return keys
    }
    
    /**
     * Makes one entry per sub-section in config order, each unfollowed. Pinned comes from the
     * parent section and feed guid from the sub-section.
     */
    private fun createSectionsFromConfig(config: AppConfig): MutableList<FollowingSectionData> {
        val sections = mutableListOf<FollowingSectionData>()
        config.sections?.forEach { section ->
            section?.data?.forEach { subSection ->
                sections.add(
                    FollowingSectionData(
                        sectionName = section.name ?: "",
                        subSectionName = subSection?.name ?: "",
                        following = false,
                        isPinned = section.pinned,
                        feedGuid = subSection?.feedguid
                    )
                )
            }
        }
        return sections
    }
}
