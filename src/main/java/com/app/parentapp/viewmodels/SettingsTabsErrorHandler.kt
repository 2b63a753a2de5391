package com.app.parentapp.viewmodels

import com.sollario.livesdk.appconfig.ItemgroupsItem
import com.sollario.livesdk.presentation.Resource

import kotlinx.coroutines.flow.FlowCollector

internal class SettingsTabsErrorHandler {
    /**
     * Emits nothing, so the caller's collector receives no error value.
     */
    suspend operator fun invoke(it: FlowCollector<Resource<List<ItemgroupsItem>>?>, throwable: Throwable) {
        // errors while loading the settings tabs are ignored
    }
}
