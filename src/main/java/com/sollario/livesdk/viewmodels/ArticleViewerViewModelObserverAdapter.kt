/*
 * Wraps a function as an androidx Observer that passes each changed value to it. Equality and hash
 * come from the wrapped function, so adapters around the same function are equal.
 */
package com.sollario.livesdk.viewmodels

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ArticleViewerViewModelObserverAdapter (
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(change: Any?) = function(change)

    /**
     * Any Observer that is also a FunctionAdapter can match, not only this class.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
