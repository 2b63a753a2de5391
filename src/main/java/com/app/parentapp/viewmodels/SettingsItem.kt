/*
 * Holds one settings row's title, type, value and icon URL, all nullable.
 */
package com.app.parentapp.viewmodels

data class SettingsItem(
    var title:String?,
    var type:String?,
    var value:String?,
    var iconUrl:String?

)
