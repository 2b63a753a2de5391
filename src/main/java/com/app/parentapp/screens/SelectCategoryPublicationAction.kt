/*
 * A no-argument tap action for a category's single-publication row; it selects its fixed
 * publication in the view model.
 */
package com.app.parentapp.screens

import com.app.parentapp.viewmodels.KioskScreenViewModel
import com.sollario.livesdk.appconfig.ApplicationsItem

internal class SelectCategoryPublicationAction(
    private val viewModel: KioskScreenViewModel,
    private val publication: ApplicationsItem
) : () -> Unit {
    override fun invoke() {
        viewModel.selectPublication(publication)
    }
}
