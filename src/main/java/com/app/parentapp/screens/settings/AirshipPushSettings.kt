/*
 * Renders a settings subscreen with a title, a description and a native container that hosts a
 * preference fragment supplied by the view model. On first composition it asks the view model to
 * build that fragment, but only when a preference center id is given. The fragment arrives through
 * observed LiveData, and each update places it in the container through the passed fragment
 * manager.
 */
package com.app.parentapp.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel
import com.app.parentapp.R
import com.app.parentapp.viewmodels.AirshipViewModel
import com.sollario.livesdk.ui.shared.SettingsSubscreenDescription
import com.sollario.livesdk.ui.shared.SettingsSubscreenTitle
import com.sollario.livesdk.util.ComposableLifecycle

@Composable
fun AirshipPushSettings(
    isFromOnboarding: Boolean? = true,
    preferenceCenterId :String?,
    viewModel: AirshipViewModel = hiltViewModel(),
    fragmentManager: FragmentManager,
    title: String,
    description : String
) {
    val context = LocalContext.current

    // The state holds null until the view model posts a fragment, and each post triggers
    // recomposition.
    val state = viewModel.getPrefsCenterFragment().observeAsState()
    // The container view and the transaction target share this id, so the fragment manager can
    // find the view.
    val airship_container = R.id.airship_container

    ComposableLifecycle( {

    }, {

    })

    // The constant key runs setup once per entry into composition, and a null onboarding flag is
    // passed as false.
    LaunchedEffect(true) {
        if(preferenceCenterId != null)
            viewModel.setupFragment(context, preferenceCenterId, isFromOnboarding ?: false)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        SettingsSubscreenTitle(title)
        SettingsSubscreenDescription(description)

        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .clip(RectangleShape),
            factory = { ctx ->
                // Create a FragmentContainerView that will host your Fragment
                FragmentContainerView(ctx).apply {
                    id = airship_container
                }
            },
            update = {
                if (state.value != null ) {
                    // Replacing the container's fragment means a newly posted fragment supersedes
                    // the earlier one, tagged by its class's simple name, and the commit proceeds
                    // even after state has been saved.
                    fragmentManager.beginTransaction()
                        .replace(airship_container, state.value!!, state.value!!.javaClass.simpleName)
                        .commitAllowingStateLoss()
                }
            }
        )

    }
}
