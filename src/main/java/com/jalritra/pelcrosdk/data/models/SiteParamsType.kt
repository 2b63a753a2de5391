/*
 * Sealed, so a when over it can be exhaustive; GetSite is its only case.
 */
package com.jalritra.pelcrosdk.data.models

sealed class SiteParamsType {
    data class GetSite(val params: GetSiteParams) : SiteParamsType()
}
