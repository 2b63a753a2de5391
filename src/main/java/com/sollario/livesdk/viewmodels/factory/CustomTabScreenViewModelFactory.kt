/*
 * Supplies CustomTabScreenViewModel through Factory, built from the app configuration use case.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.viewmodels.CustomTabScreenViewModel

class CustomTabScreenViewModelFactory(private val getAppConfigResponseUseCase : GetAppConfigResponseUseCase)
    : Factory<CustomTabScreenViewModel> {

    private var customTabScreenViewModel : CustomTabScreenViewModel? = null

    override fun create(): CustomTabScreenViewModel {
        // Falls back to a new view model whenever customTabScreenViewModel is null, as it is at
        // construction.
        return customTabScreenViewModel ?: CustomTabScreenViewModel(getAppConfigResponseUseCase)
    }
}
