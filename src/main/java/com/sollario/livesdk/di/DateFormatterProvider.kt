/*
 * Constructs a new DateFormatterImpl, with no arguments, on every invoke.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.util.DateFormatterImpl

internal object DateFormatterProvider : () -> DateFormatterImpl {
    override fun invoke() = DateFormatterImpl()
}
