/*
 * Reports a news tab event for the selected subsection. It is labelled "Launch" once while the
 * stored launch flag is set, and otherwise carries the current nav type.
 */
package com.sollario.livesdk.screens.livescreen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.viewmodels.LiveScreenViewModel

private suspend fun trackNewsTabAnalytics(
    context: Context,
    viewModel: LiveScreenViewModel,
    subsections: List<DataItem>,
    navTypeForAnalytics: MutableState<String>,
    subSectionIndex: MutableIntState,
) {
    val prefs = context.getSharedPreferences(
        SharedPrefsConstants.PS_PREFS_KEY.name,
        Context.MODE_PRIVATE,
    )
    // A missing flag counts as false, so no launch label is used.
    val isLaunchFlag = prefs?.getBoolean(SharedPrefsConstants.APP_LAUNCH.name, false) == true
    var navType = navTypeForAnalytics.value
    if (isLaunchFlag) {
        // The first tracked event after app start is reported as a launch
        prefs?.edit()?.putBoolean(SharedPrefsConstants.APP_LAUNCH.name, false)?.apply()
        navType = "Launch"
    }
    // An index at or past the list size falls back to the first subsection.
    viewModel.trackNewsTabEvent(
        subsections[
            if (subSectionIndex.intValue < subsections.size) subSectionIndex.intValue else 0
        ],
        navType,
    )
}
