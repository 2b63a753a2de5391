/*
 * Converts content access levels between the AccessLevel enum, lowercase names, raw content
 * strings and meter access categories. stringValue parses a raw string, and toMeterAccessLevel
 * maps the resulting level onto the entitlements manager's meter categories.
 */
package com.sollario.livesdk.enums

import com.sollario.livesdk.managers.entitlements.EntitlementsManager

class AccessLevelType {

    enum class AccessLevel {
        FREE,
        METERED,
        PREMIUM,
        ALL,
        NONE
    }

    companion object {

        /**
         * Gives each level its lowercase name, and NONE reaches the else branch as "none".
         */
        fun enumValue(level:AccessLevel) = when (level) {
            AccessLevel.FREE -> "free"
            AccessLevel.METERED -> "metered"
            AccessLevel.PREMIUM -> "premium"
            AccessLevel.ALL -> "all"
            else -> "none"
        }

        /**
         * Looks the raw value up in the optional sub-level map first, and falls back to the value
         * itself. For example, "gold" mapped to "paywall" gives PREMIUM, and an unmapped "free"
         * gives METERED when meterFreeArticles is true.
         */
        fun stringValue( meterFreeArticles : Boolean, value: String?, contentAccessLevel: Map<String, String>? ) : AccessLevel {
            // Check if we have a sub-level for the given access level
            var accessLevelString = if( contentAccessLevel?.containsKey(value) == true ) {
                contentAccessLevel[value]
            }
            else {
                value
            }
            accessLevelString?.let {
                return when (accessLevelString) {
                    "free", "1", "all", "" -> {
                        // Free-article metering turns every free-like string, including "all" and
                        // "1", into METERED.
                        if (meterFreeArticles) {
                            AccessLevel.METERED
                        } else {
                            AccessLevel.FREE
                        }
                    }
                    "2", "premium", "paywall", "registered_exclusive", "subscriber_exclusive" -> AccessLevel.PREMIUM
                    "0", "metering", "data", "registration-required", "metered" , "digital" -> AccessLevel.METERED
                    else -> AccessLevel.NONE
                }
            } ?: run {
                // A null value has no map entry, so it always ends up as NONE.
                return AccessLevel.NONE
            }
        }

        /**
         * ALL shares FREE's meter category, and NONE reaches the else branch as DISABLED.
         */
        fun toMeterAccessLevel(level: AccessLevel) : EntitlementsManager.Factory.MeterArticleAccess {
            return when(level) {
                AccessLevel.FREE, AccessLevel.ALL -> EntitlementsManager.Factory.MeterArticleAccess.FREE
                AccessLevel.METERED -> EntitlementsManager.Factory.MeterArticleAccess.METERED
                AccessLevel.PREMIUM -> EntitlementsManager.Factory.MeterArticleAccess.PREMIUM
                else -> EntitlementsManager.Factory.MeterArticleAccess.DISABLED
            }
        }

    }

}
