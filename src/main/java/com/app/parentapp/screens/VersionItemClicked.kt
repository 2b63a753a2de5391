/*
 * Handles a tap on a settings item by forwarding the item, with the context captured at
 * construction, to the view model's itemClicked.
 */
package com.app.parentapp.screens

import android.content.Context
import com.app.parentapp.viewmodels.SettingsItem
import com.app.parentapp.viewmodels.SettingsScreenViewModel

class VersionItemClicked(private val viewModel: SettingsScreenViewModel, private val context: Context) : (SettingsItem) -> Unit {
    override fun invoke(item: SettingsItem) {
        this.viewModel.itemClicked(item, this.context)
    }
}
