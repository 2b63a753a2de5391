/*
 * Forwards whatever publication it is called with to the view model's selectPublication, instead
 * of fixing one publication up front.
 */
package com.app.parentapp.screens

import com.app.parentapp.viewmodels.KioskScreenViewModel
import com.sollario.livesdk.appconfig.ApplicationsItem

internal class PublicationSelectHandler(
    private val viewModel: KioskScreenViewModel
) : (ApplicationsItem) -> Unit {
    override fun invoke(publication: ApplicationsItem) {
        viewModel.selectPublication(publication)
    }
}
