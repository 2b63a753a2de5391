/*
 * Creates a new HelperScreenViewModelFactory, taking no arguments, every time this provider is
 * invoked.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.viewmodels.factory.HelperScreenViewModelFactory

internal object HelperScreenViewModelFactoryProvider : () -> HelperScreenViewModelFactory {
    override fun invoke(): HelperScreenViewModelFactory = HelperScreenViewModelFactory()
}
