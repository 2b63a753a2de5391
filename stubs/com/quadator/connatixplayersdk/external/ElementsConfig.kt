// Stand-in for the video player SDK's settings types (com.quadator.connatixplayersdk), which the
// registry does not serve. They only hold what the app passes in.
package com.quadator.connatixplayersdk.external

enum class PlaybackMode { AUTO_PLAY, CLICK_TO_PLAY }

enum class DefaultSoundMode { ON, OFF }

enum class NextVideoMode { AUTO, STOP }

data class PlayerSettings(
    val playbackMode: PlaybackMode,
    val defaultSoundMode: DefaultSoundMode,
    val nextVideoMode: NextVideoMode
)

/** The app's callers use two generations of these names (domain/store URLs or app/store ids). */
class AppSettings private constructor(
    val domainURL: String,
    val storeURL: String,
    val appCategories: List<String>,
    val blockIFrame: Boolean?,
    val strictMode: Boolean?,
    val limitAdTracking: Boolean?,
    val coppa: Boolean?,
    val appPageURL: String?
) {
    constructor(
        domainURL: String,
        storeURL: String,
        appCategories: List<String>,
        blockIFrame: Boolean,
        strictMode: Boolean,
        appPageURL: String?
    ) : this(domainURL, storeURL, appCategories, blockIFrame, strictMode, null, null, appPageURL)

    constructor(
        appId: String,
        appStoreId: String,
        appCategories: List<String>,
        limitAdTracking: Boolean?,
        coppa: Boolean?,
        appPageUrl: String?
    ) : this(appId, appStoreId, appCategories, null, null, limitAdTracking, coppa, appPageUrl)
}

data class ElementsConfig(
    val playerId: String,
    val customerId: String,
    val appSettings: AppSettings?,
    val playerSettings: PlayerSettings?,
    val playlistId: String?,
    val mediaId: String?
) {
    constructor(
        pid: String,
        cid: String,
        appSettings: AppSettings?,
        playerSettings: PlayerSettings?,
        contentId: String?,
        adId: String?,
        mediaId: String?
    ) : this(pid, cid, appSettings, playerSettings, contentId, mediaId)
}
