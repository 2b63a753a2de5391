/*
 * Extends the SDK tracking helper so that seven fixed event names map to one app-specific
 * alternative name each. A known name yields a single-item list. A null name, an unknown name or
 * any thrown exception defers to the superclass translation.
 */
package com.sollario.livesdk.tracking

import com.sollario.timessdk.sdk.manager.tracking.SdkTrackingHelper

open class LiveAppTrackingHelper : SdkTrackingHelper() {


    override fun translateEventNameToAlternative(eventName: String?): ArrayList<String>? {
        try {
            val altNames = ArrayList<String>()
            // A null name skips the mapping, leaving the list empty, so it reaches the superclass.
            if (eventName != null) {
                when(eventName){
                    "com.sollario.article.sectionView" -> {
                        altNames.add("feed.sollario.articleSDK.SectionView")
                    }
                    "com.sollario.articleView" -> {
                        altNames.add("screen.Article.ArticleView")
                    }
                    "com.sollario.article.bookmark" -> {
                        altNames.add("live.bookmark")
                    }
                    "com.sollario.articleSDK.bookmarkDeleted" -> {
                        altNames.add("live.bookmarkDeleted")
                    }
                    "com.sollario.articleSDK.bookmarkDeletedUndo" -> {
                        altNames.add("live.bookmarkDeletedUndo")
                    }
                    "com.sollario.articleSDK.share" -> {
                        altNames.add("live.share")
                    }
                    "settings.myAccount.getFullSubscriptionClick" -> {
                        altNames.add("screen.InAppPurchase")
                    }

                }

            }
            // At most one name is ever added, so the backing storage shrinks to zero or one slot.
            altNames.trimToSize()
            // An empty list means no match and is not returned. For example, "live.share" itself
            // matches no branch and falls through to super.
            if(altNames.size > 0) {
                return altNames
            }
        }catch (ex: Throwable) {
            // The error is only printed, and control continues to the superclass fallback below.
            ex.printStackTrace()
        }
        // no app-specific mapping: fall back to the SDK's translation
        return super.translateEventNameToAlternative(eventName)
    }





}
