/*
 * Converts an id and entitlement pair to and from maps; reading accepts two key spellings, writing
 * uses only the long ones.
 */
package com.sollario.livesdk.models

data class EntitlementObject(
    val id: String? = null,
    val entitlement: String? = null,
) {
    fun toJson(): Map<String, Any?> {
        return mapOf(
            "id" to id,
            "entitlement" to entitlement
        )
    }

    companion object {
        fun fromJson(json: Map<*, *>): EntitlementObject {
            // Short key wins; if neither key holds a string, the result is an empty string, not
            // null.
            val id = json["subid"] as? String ?: json["id"] as? String ?: ""
            val entitlement = json["atyp"] as? String ?: json["entitlement"] as? String ?: ""
            return EntitlementObject(
                id = id,
                entitlement = entitlement
            )
        }
    }
}
