/*
 * Builds the JSON body for site requests from the params subtype. For GetSite the body holds a
 * single field, so a site ID s gives {"site_id": s}.
 */
package com.jalritra.pelcrosdk.data.adapters

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import com.jalritra.pelcrosdk.data.models.SiteParamsType
import org.json.JSONObject

class SiteParamToJSONObjectConverter : DataConverter<SiteParamsType, JSONObject> {
    override fun converted(data: SiteParamsType): JSONObject {
        val json = JSONObject()
        when (data) {
            is SiteParamsType.GetSite -> json.put("site_id", data.params.siteID)
        }
        return json
    }
}
