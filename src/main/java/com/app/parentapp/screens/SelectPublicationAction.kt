/*
 * A no-argument tap action used by the flat publication list; it selects its fixed publication in
 * the view model.
 */
package com.app.parentapp.screens

import com.app.parentapp.viewmodels.KioskScreenViewModel
import com.sollario.livesdk.appconfig.ApplicationsItem

internal class SelectPublicationAction(
    private val viewModel: KioskScreenViewModel,
    private val publication: ApplicationsItem
) : () -> Unit {
    override fun invoke() {
        viewModel.selectPublication(publication)
    }
}
