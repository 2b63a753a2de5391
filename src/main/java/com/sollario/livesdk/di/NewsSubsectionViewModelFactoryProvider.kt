/*
 * Supplies a NewsSubsectionViewModelFactory, creating a new argument-free instance each time the
 * provider is invoked.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.viewmodels.factory.NewsSubsectionViewModelFactory

internal object NewsSubsectionViewModelFactoryProvider : () -> NewsSubsectionViewModelFactory {
    override fun invoke(): NewsSubsectionViewModelFactory = NewsSubsectionViewModelFactory()
}
