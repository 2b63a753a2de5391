/*
 * Decides whether a reader may open an article and keeps a local meter of the free articles read.
 * read() first resolves the article's access level from its own value and the app configuration,
 * and for metered or premium levels compares the article's entitlements with the logged-in user's.
 * If that still gives METERED or PREMIUM, grantAccess applies the free-trial meter. The meter's
 * state lives in LiveSDKPreferences, not in the object: a JSON array of read article ids under
 * READ_ITEMS and the start of the metering window in seconds under METERING_TIME. Both are cleared
 * by reset().
 */
package com.sollario.livesdk.managers.entitlements

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.configlib.model.FreeTrial
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.enums.AccessLevelType
import com.sollario.livesdk.managers.LiveSdkSecurityManager
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.SdkManagerInstance
import java.lang.reflect.Type
import java.util.Calendar

class EntitlementsManager {

    @Suppress("JoinDeclarationAndAssignment", "VariableNeverRead")
    companion object Factory {

        val ENTITLEMENT_PREFS = "entitlements"

        /**
         * Preference key for the JSON array of article ids already counted against the free meter.
         */
        val READ_ITEMS = "read_items"

        /**
         * Preference key for the epoch second when the current metering window began; 0 means no
         * window has started.
         */
        val METERING_TIME = "metering_time"

        enum class MeterArticleAccess {
            DISABLED,
            FREE,
            ALLOWED,
            PREMIUM,
            METERED
        }

        /**
         * Only METERED or PREMIUM results from the entitlement check reach grantAccess. ALLOWED
         * returns at once without touching the meter.
         */
        fun read(article: ArticlesItem): MeterArticleAccess {
            var access = access(article)
            if(access == MeterArticleAccess.METERED || access == MeterArticleAccess.PREMIUM ) {
                access = grantAccess(article)
            }
            // Logs the outcome with the current meter count and the configured limit; getFreeTrial
            // may be null, so the limit can print as null.
            return access.also { Log.d(javaClass.simpleName,"access=$it\narticleId=${article.uniqueID}\nmeterCount=${getReadArticles().size}\nmeterLimit=${getFreeTrial()?.freepages}") }
        }

        fun access(article: ArticlesItem): MeterArticleAccess {
            val access = checkEntitlements(article)
            return access ?: MeterArticleAccess.METERED
        }

        /**
         * FREE, ALL and any unmatched level map straight to ALLOWED. Only METERED and PREMIUM need
         * the user's entitlements to be checked.
         */
        fun checkEntitlements(article: ArticlesItem?): MeterArticleAccess {
            val config = SdkManagerInstance.getInstance()?.configModel
            val meterFreeArticles = config?.subscriptionsConfig?.freetrial?.meterfreearticles?:false
            val accessString = article?.contentAccessLevel

            val value = AccessLevelType.stringValue(
                meterFreeArticles,
                accessString,
                config?.app?.contentAccessLevel
            )

            val articleAccessLevel = when (value) {
                AccessLevelType.AccessLevel.FREE -> MeterArticleAccess.ALLOWED
                AccessLevelType.AccessLevel.ALL -> MeterArticleAccess.ALLOWED
                AccessLevelType.AccessLevel.METERED -> {
                    doEntitlementsMatch(article,AccessLevelType.AccessLevel.METERED)
                }
                AccessLevelType.AccessLevel.PREMIUM -> {
                    doEntitlementsMatch(article,AccessLevelType.AccessLevel.PREMIUM)
                }
                else -> MeterArticleAccess.ALLOWED
            }

            return articleAccessLevel
        }

        /**
         * Returns the resolved level alone, with no entitlement or meter checks.
         */
        fun checkEntitlements(contentAccessLevel: String?): AccessLevelType.AccessLevel {
            val config = SdkManagerInstance.getInstance()?.configModel
            val meterFreeArticles = config?.subscriptionsConfig?.freetrial?.meterfreearticles?:false
            val accessLevel = AccessLevelType.stringValue(
                meterFreeArticles,
                contentAccessLevel,
                config?.app?.contentAccessLevel
            )
            return accessLevel
        }

        /**
         * Only a logged-in user can pass here. An article with a null or empty entitlement list is
         * ALLOWED for any logged-in user. Otherwise the user needs the entitlement mapped from
         * ALL, or one that matches an article entitlement. Failing that, the level is turned into
         * a meter result by AccessLevelType.toMeterAccessLevel.
         */
        private fun doEntitlementsMatch(
            article: ArticlesItem?,
            articleAccessLevel: AccessLevelType.AccessLevel
        ): MeterArticleAccess {
            val config = SdkManagerInstance.getInstance()?.configModel
            val securityManager = ReaderManagerInstance.getInstance()?.securityManager
            val isLoggedIn = securityManager?.isLoggedIn
            if (isLoggedIn != null && isLoggedIn) {
                // The verification manager is reached only when the security manager is a
                // LiveSdkSecurityManager; otherwise userEntitlements is null and nothing can
                // match.
                val verificationManager = (securityManager as? LiveSdkSecurityManager)?.getVerificationManager()
                val articleEntitlements = article?.entitlements
                val userEntitlements = verificationManager?.response?.entitlements
                if (articleEntitlements != null && articleEntitlements.isNotEmpty()) {
                    val allEntitlement = config?.app?.entitlements?.get(AccessLevelType.enumValue(
                        AccessLevelType.AccessLevel.ALL))
                    if (allEntitlement != null) {
                        if (userEntitlements != null) {
                            if (userEntitlements.contains(allEntitlement)) {
                                return MeterArticleAccess.ALLOWED
                            }
                        }
                    }

                    for (entitlement in articleEntitlements) {
                        // Each article entitlement is translated through the app's entitlement map
                        // when it has an entry, and otherwise compared as the raw string.
                        val mappedEntitlement = config?.app?.entitlements?.get(entitlement) ?: entitlement
                        if (userEntitlements?.contains(mappedEntitlement) == true) {
                            return MeterArticleAccess.ALLOWED
                        }
                    }
                } else {
                    return MeterArticleAccess.ALLOWED
                }
            }
            return AccessLevelType.toMeterAccessLevel(articleAccessLevel)
        }

        /**
         * Skips duplicates so that rereading an article doesn't use another free slot, then writes
         * the whole list back.
         */
        private fun addArticleToReadList(articleGuid: String){
            val arrayArticles = getReadArticles()
            if(!arrayArticles.contains(articleGuid)){
                arrayArticles.add(articleGuid)
            }
            addItemsToPref(arrayArticles)
        }

        /**
         * Premium articles never consume the meter: they get PREMIUM when hasAccess("App") is true
         * and METERED otherwise. Every other level goes through the free-trial count.
         */
        private fun grantAccess(articleItem: ArticlesItem): MeterArticleAccess {
            val config = SdkManagerInstance.getInstance()?.configModel
            val securityManager = ReaderManagerInstance.getInstance()?.securityManager

            val defaultFreeval = -1
            val isMeteredArticlesEnabled = config?.subscriptionsConfig?.freetrial?.meterfreearticles?:false
            val articleAccessLevel = AccessLevelType.stringValue(
                isMeteredArticlesEnabled,
                articleItem.contentAccessLevel,
                config?.app?.contentAccessLevel
            )
            val isPremiumArticle = articleAccessLevel == AccessLevelType.AccessLevel.PREMIUM

            if(securityManager?.hasAccess("App",null, null) == true && isPremiumArticle){
                return MeterArticleAccess.PREMIUM

            }else if(isPremiumArticle){
                return MeterArticleAccess.METERED

            } else{
                val freeTrial = getFreeTrial()
                // The reset check runs before the meter is read, so a full meter opens again once
                // its window has passed.
                if(freeTrial != null) {
                    reset(freeTrial)
                }
                val arrayArticles = getReadArticles()
                val freePage = freeTrial?.freepages?:defaultFreeval
                // Example: with freepages 3 and two ids stored, a new article is added and gets
                // FREE. With three stored, a new article gets METERED, while one already in the
                // list still gets FREE. When freepages is absent, freePage is -1, so this is true
                // for any list.
                val isReadComplete = arrayArticles.size >= freePage

                if(freePage > defaultFreeval) {
                    if (isArticleRead(articleItem.uniqueID)) {
                        return MeterArticleAccess.FREE
                    }else if (!isReadComplete) {
                        // An article with a null id still gets FREE but isn't recorded, so it
                        // doesn't use up the meter.
                        articleItem.uniqueID?.let { addArticleToReadList(it) }
                        return MeterArticleAccess.FREE
                    }
                }
                return if(isReadComplete){
                    return MeterArticleAccess.METERED
                }else{
                    return MeterArticleAccess.ALLOWED
                }
            }
        }

        // Clears the read list once the configured number of days has passed or on the configured day of the month
        private fun reset(freetrial:FreeTrial){
            val currentTimeInSeconds = System.currentTimeMillis()/1000
            val prevTime = LiveSDKPreferences.getLong(METERING_TIME,0)
            // The first call only stamps the window start and skips both reset checks.
            if(prevTime == 0L){
                LiveSDKPreferences.putLong(METERING_TIME,currentTimeInSeconds)
            }else{
                freetrial.daystoresetmetering?.let {days->
                    val timeFrame = days * 3600 * 24L
                    if((currentTimeInSeconds - prevTime) >= timeFrame){
                        // Writing 0 makes the next call start a new window at that moment.
                        LiveSDKPreferences.putLong(METERING_TIME,0)
                        LiveSDKPreferences.putString(READ_ITEMS, "")
                    }
                }

                freetrial.resetmeteringondayofmonth?.let {
                    val calendar = Calendar.getInstance()
                    // Uses the device's local calendar, so the reset follows the device's date and
                    // time zone.
                    val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                    val configuredDayOfMonth = it
                    if(dayOfMonth == configuredDayOfMonth){
                        LiveSDKPreferences.putLong(METERING_TIME,0)
                        LiveSDKPreferences.putString(READ_ITEMS, "")
                    }
                }
            }
        }

        /**
         * Serialises the full list and overwrites the stored value each time.
         */
        private fun addItemsToPref(items: ArrayList<String>){
            val json = Gson().toJson(items)
            LiveSDKPreferences.putString(READ_ITEMS,json)
        }

        private fun getReadArticles(): ArrayList<String> {
            val gson = Gson()
            // A missing value and the empty string written by reset() both come back as a new
            // empty list.
            val json = LiveSDKPreferences?.getString(READ_ITEMS,"")
            val type: Type = object : TypeToken<ArrayList<String?>?>(){}.type
            return if(!json.isNullOrEmpty()) {
                gson.fromJson(json,type)
            }else{
                return ArrayList()
            }
        }

        private fun isArticleRead(articleId:String?):Boolean{
            val articles = getReadArticles()
            return articles.contains(articleId)
        }

        private fun getFreeTrial(): FreeTrial? {
            return SdkManagerInstance.getInstance()?.configModel?.subscriptionsConfig?.freetrial
        }

        /**
         * Gives the free slots left, for example 5 free pages with 2 read leaves 3. It returns -1
         * when no limit is configured.
         */
        private fun getRemainingFreeCount():Int {
            val totalFreePage = getFreeTrial()?.freepages?:-1
            if(totalFreePage > -1){
                return totalFreePage - getReadArticles().size
            }
            return -1
        }

        /**
         * Every instance shares the same state, because all of it lives in the companion object
         * and in the preferences.
         */
        fun create(): EntitlementsManager {
            return EntitlementsManager()
        }
    }
}
