/*
 * Creates a new MyContentScreenViewModel on every create() call, passing it the single tabs use
 * case the factory was built with.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetMyContentTabsUseCase
import com.sollario.livesdk.viewmodels.MyContentScreenViewModel

class MyContentViewModelFactory(private val getMyContentTabsUseCase: GetMyContentTabsUseCase): Factory<MyContentScreenViewModel> {
    override fun create(): MyContentScreenViewModel {
        return MyContentScreenViewModel(getMyContentTabsUseCase)
    }

}
