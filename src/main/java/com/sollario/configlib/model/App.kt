/*
 * Gson model of the config's "app" object. Several fields accept two spellings of their JSON key
 * through @SerializedName alternates.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

/**
 * The app's part of the reader config.
 */
data class App(
    val guid: String? = null,
    @SerializedName(value = "accountguid", alternate = ["accountGuid"])
    val accountguid: String? = null,
    val name: String? = null,
    val copyright: String? = null,
    val shortname: String? = null,
    val theme: Theme? = null,
    @SerializedName(value = "tracking", alternate = ["analytics"])
    val tracking: TrackingSystemConfigs? = null,
    val watermarkURL: String? = null,
    val keys: HashMap<String, String>? = null,
    val consentElements: ConsentElements? = null,
    val entitlements: Map<String, String>? = null,
    val contentAccessLevel: Map<String, String>? = null,
    val popOverArticleMessageTemplate: String? = null,
    val shareEditionPageMessageTemplate: String? = null,
    @SerializedName(value = "helperScreens", alternate = ["helperscreens"])
    val helperScreens: List<Any>? = null,
) {
    /**
     * Camel-case view of accountguid, which Gson fills from either "accountguid" or "accountGuid".
     */
    val accountGuid: String? get() = accountguid
}
