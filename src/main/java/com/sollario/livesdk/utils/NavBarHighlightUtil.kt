/*
 * Asks the reader manager's current activity to refresh its navigation bar highlight for current
 * playback, but only when that activity is a PopupContainerActivity; otherwise it just logs the
 * activity's class name. Exceptions are caught and logged, so callers never see a failure.
 */
package com.sollario.livesdk.utils

import android.util.Log
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity

object NavBarHighlightUtil {
    fun updateNavBarHighlightForCurrentPlayback() {
        try {
            Log.d("NavBarHighlightUtil", "updateNavBarHighlightForCurrentPlayback called")
            // A null activity fails the is-check, and the else branch then logs "null" as the
            // name.
            val currentActivity = ReaderManagerInstance.getInstance().activity
            if (currentActivity is PopupContainerActivity) {
                Log.d("NavBarHighlightUtil", "Current activity is PSPopupContainerActivity, updating nav bar highlight")
                currentActivity.updateNavBarHighlightForCurrentPlayback()
                Log.d("NavBarHighlightUtil", "Successfully called updateNavBarHighlightForCurrentPlayback on PopupContainerActivity")
            } else {
                Log.d("NavBarHighlightUtil", "Current activity is not PSPopupContainerActivity: ${currentActivity?.javaClass?.simpleName}")
            }
        } catch (e: Exception) {
            Log.e("NavBarHighlightUtil", "Error in updateNavBarHighlightForCurrentPlayback", e)
        }
    }
}
