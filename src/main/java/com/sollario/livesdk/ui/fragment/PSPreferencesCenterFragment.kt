package com.sollario.livesdk.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * Hosts the push provider's preference center for the given id. The preferences themselves belong to
 * the push SDK; while it is not flying the center holds no items.
 */
class PSPreferencesCenterFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    companion object {
        private const val ARG_ID = "preferenceCenterId"
        private const val ARG_HEADER = "showHeaderItem"

        fun create(preferenceCenterId: String, showHeaderItem: Boolean) = PSPreferencesCenterFragment().apply {
            arguments = bundleOf(ARG_ID to preferenceCenterId, ARG_HEADER to showHeaderItem)
        }
    }
}
