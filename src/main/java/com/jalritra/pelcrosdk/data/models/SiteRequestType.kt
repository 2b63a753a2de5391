/*
 * Enum of site request kinds, holding the single constant GET_SITE.
 */
package com.jalritra.pelcrosdk.data.models

enum class SiteRequestType {
    GET_SITE
}
