/*
 * Holds one followed section with optional sub-section, pin state and feed id; Gson reads the name
 * from "name" or "sectionName".
 */
package com.sollario.livesdk.data

import com.google.gson.annotations.SerializedName

data class FollowingSectionData(
    @SerializedName(value = "name", alternate = ["sectionName"]) var sectionName: String,
    var subSectionName: String? = null,
    var following: Boolean = true,
    var isPinned: Boolean = false,
    var feedGuid: String? = null,
) {
    /**
     * Trims both names after construction; a null subSectionName stays null.
     */
    init {
        this@FollowingSectionData.sectionName = this@FollowingSectionData.sectionName.trim()
        subSectionName = subSectionName?.trim()
    }
}
