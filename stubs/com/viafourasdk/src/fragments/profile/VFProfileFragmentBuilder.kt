// Stand-in for the commenting SDK's profile view (com.viafourasdk.src), which the registry does not
// serve.
package com.viafourasdk.src.fragments.profile

import com.viafourasdk.src.fragments.VFFragment
import com.viafourasdk.src.model.local.VFProfilePresentationType
import com.viafourasdk.src.model.local.VFSettings
import java.util.UUID

/**
 * Shows only the empty frame it inherits from VFFragment, unlike the SDK's fragment, which draws
 * the user's profile.
 */
class VFProfileFragment : VFFragment() {
    var userUUID: UUID? = null
    var presentationType: VFProfilePresentationType? = null
    var settings: VFSettings? = null
}

class VFProfileFragmentBuilder(
    private val userUUID: UUID,
    private val presentationType: VFProfilePresentationType?,
    private val settings: VFSettings
) {
    fun build() = VFProfileFragment().also {
        it.userUUID = userUUID
        it.presentationType = presentationType
        it.settings = settings
    }
}
