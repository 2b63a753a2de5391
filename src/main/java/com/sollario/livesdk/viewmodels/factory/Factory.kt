/*
 * Common contract that every view model factory here implements.
 */
package com.sollario.livesdk.viewmodels.factory

interface Factory<T> {

    fun create() : T
}
