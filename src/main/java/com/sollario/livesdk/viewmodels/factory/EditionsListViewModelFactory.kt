/*
 * Supplies a new EditionsListViewModel on each create call, built from the public app
 * configuration use case.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.viewmodels.EditionsListViewModel

class EditionsListViewModelFactory(val getAppConfigResponseUseCase: GetAppConfigResponseUseCase) : Factory<EditionsListViewModel> {

    override fun create(): EditionsListViewModel {
        return EditionsListViewModel(getAppConfigResponseUseCase)
    }

}
