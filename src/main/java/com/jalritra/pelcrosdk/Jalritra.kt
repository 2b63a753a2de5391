/*
 * Holds process-wide SDK state that the managers read when building requests and write when
 * results arrive, and unwraps the "data" map from a result.
 */
package com.jalritra.pelcrosdk

object Jalritra {
    internal var site: Map<*, *>? = null
        set(value) { field = value }
    var siteID: String = ""
        set(value) { field = value }
    internal var user: Map<*, *>? = null
        set(value) { field = value }
    var accountID: String = ""
        set(value) { field = value }
    var authToken: String = ""
        /**
         * Only code in this module may assign the token; outside callers can only read it.
         */
        internal set(value) { field = value }
    var isStripeSandbox: Boolean = true
        set(value) { field = value }
    var isJalritraStaging: Boolean = true
        set(value) { field = value }

    internal fun getData(result: Map<String, Any?>?): Map<*, *>?
    {
        return result?.get("data") as? Map<*, *>
    }

    internal fun getDataEntry(data: Map<String, Any?>?, entryName: String): String {
        return (data?.get("data") as HashMap<String, Any?>?)?.get(entryName).toString()
    }
}
