// Stand-in for the commenting SDK's callback interfaces (com.viafourasdk.src.interfaces), which the
// registry does not serve.
package com.viafourasdk.src.interfaces

import android.view.View
import com.viafourasdk.src.model.local.VFActionData
import com.viafourasdk.src.model.local.VFActionType
import com.viafourasdk.src.model.local.VFCustomViewType
import com.viafourasdk.src.model.local.VFTheme

interface VFActionsInterface {
    fun onNewAction(actionType: VFActionType?, action: VFActionData?)
}

interface VFCustomUIInterface {
    fun customizeView(theme: VFTheme?, customViewType: VFCustomViewType?, view: View?)
}
