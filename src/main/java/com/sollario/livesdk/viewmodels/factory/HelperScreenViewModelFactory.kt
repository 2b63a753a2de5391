/*
 * Creates a HelperScreenViewModel, which needs no dependencies, through the Factory interface.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.viewmodels.HelperScreenViewModel

class HelperScreenViewModelFactory : Factory<HelperScreenViewModel> {
    override fun create(): HelperScreenViewModel {
        return HelperScreenViewModel()
    }
}
