/*
 * Builds the JSON body for the three auth requests, picking fields by the params subtype. Register
 * sends site, email, password, account and language. Login sends site, email and password. Refresh
 * sends site, account and auth token.
 */
package com.jalritra.pelcrosdk.data.adapters

import com.jalritra.pelcrosdk.data.abstraction.DataConverter
import com.jalritra.pelcrosdk.data.models.AuthParamsType
import org.json.JSONObject

class AuthParamToJSONObjectConverter : DataConverter<AuthParamsType, JSONObject> {
    override fun converted(data: AuthParamsType): JSONObject {
        val json = JSONObject()
        when (data) {
            is AuthParamsType.Register -> {
                // Register nests site, email and password under authParams, while the account ID
                // and language sit on the params themselves. A null value leaves its key out,
                // because JSONObject.put with null removes the key.
                val item = data.params
                json.put("site_id", item.authParams.siteID)
                json.put("email", item.authParams.email)
                json.put("password", item.authParams.password)
                json.put("account_id", item.accountID)
                json.put("language", item.language)
            }
            is AuthParamsType.Login -> {
                val item = data.params
                json.put("site_id", item.siteID)
                json.put("email", item.email)
                json.put("password", item.password)
            }
            is AuthParamsType.Refresh -> {
                val item = data.params
                json.put("site_id", item.siteID)
                json.put("account_id", item.accountID)
                json.put("auth_token", item.authToken)
            }
        }
        return json
    }
}
