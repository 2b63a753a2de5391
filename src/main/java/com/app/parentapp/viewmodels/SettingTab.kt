/*
 * Describes one settings tab: its title, type string and list of items.
 */
package com.app.parentapp.viewmodels

data class SettingTab(
    var tabTitle:String,
    var type:String,
    var items:List<SettingsItem>

)
