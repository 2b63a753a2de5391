// Stand-in for the Osano consent SDK's consent dialog (com.osano.mobile_sdk), which the registry does
// not serve. With no Osano service to store a choice, showing it reports a failure to the listener.
package com.osano.mobile_sdk.ui.consent_categories

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.osano.mobile_sdk.ConsentManager

class StoragePreferenceDialogue private constructor(
    private val osanoManager: ConsentManager,
    private val listener: ConsentManager.OnConsentStoredListener?
) {
    class Builder(private val context: Context, private val osanoManager: ConsentManager) {
        private var listener: ConsentManager.OnConsentStoredListener? = null

        fun setOnConsentStoredListener(listener: ConsentManager.OnConsentStoredListener) = apply { this.listener = listener }

        fun showAsDialog(fragmentManager: FragmentManager) = StoragePreferenceDialogue(osanoManager, listener).show()
    }

    private fun show() {
        listener?.onFailure(IllegalStateException("No Osano consent service for config ${osanoManager.configId}"))
    }
}
