/*
 * Collects a reader's access state for one article into a map keyed by the object's string
 * constants. The free-trial value comes from the app config, the signed-in and subscription flags
 * from the SDK security manager, and the entitlement level from EntitlementsManager. The
 * has-access flag is derived from that level.
 */
package com.sollario.livesdk.helpers

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.managers.entitlements.EntitlementsManager
import com.sollario.timessdk.SdkManagerInstance

import java.util.HashMap

object AccessArticleHelper {
    const val HASSUBSCRIPTIONS = "has_subscriptions"

    const val ACCESSLEVELS = "access_levels"

    const val FREETRAIL = "free_trail"

    const val SIGNEDIN = "signed_in"

    const val HASACESS = "has_access"

    fun getArticleAccessLevels(appConfig: AppConfig,articleItem: ArticlesItem):HashMap<String,Any?>{
        val freeTrail = appConfig.subscriptions?.freetrial
        // If the SDK instance, reader manager or security manager is null, this flag and the
        // subscription flag below become false instead of throwing.
        val signedIn = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.hasAccess("App","","") ?: false
        val hasSubscription = SdkManagerInstance.getInstance()?.readerManager?.securityManager?.hasSubscription() ?: false
        val accessLevels = EntitlementsManager.Factory.read(articleItem)
        // This is false only when the level equals METERED, and any other level counts as access.
        val hasAccess = accessLevels != EntitlementsManager.Factory.MeterArticleAccess.METERED

        return hashMapOf(
            FREETRAIL to freeTrail,
            SIGNEDIN to signedIn,
            HASSUBSCRIPTIONS to hasSubscription,
            ACCESSLEVELS to accessLevels,
            HASACESS to hasAccess
        )
    }
}
