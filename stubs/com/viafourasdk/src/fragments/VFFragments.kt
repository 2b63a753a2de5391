// Stand-in for the commenting SDK's views (com.viafourasdk.src.fragments), which the registry does
// not serve: plain, empty fragments that keep what the app hands them.
package com.viafourasdk.src.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.viafourasdk.src.interfaces.VFActionsInterface
import com.viafourasdk.src.interfaces.VFCustomUIInterface
import com.viafourasdk.src.model.local.VFTheme

open class VFFragment : Fragment() {
    var theme: VFTheme = VFTheme.light
        private set
    var actionCallback: VFActionsInterface? = null
        private set
    var customUICallback: VFCustomUIInterface? = null
        private set

    fun setTheme(theme: VFTheme) {
        this.theme = theme
    }

    fun setActionCallback(callback: VFActionsInterface) {
        actionCallback = callback
    }

    fun setCustomUICallback(callback: VFCustomUIInterface) {
        customUICallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}
