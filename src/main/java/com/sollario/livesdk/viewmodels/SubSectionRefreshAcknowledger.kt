/*
 * A callback that takes a string, ignores it, and marks one feed's refresh as finished.
 */
package com.sollario.livesdk.viewmodels

internal class SubSectionRefreshAcknowledger(
    private val viewModel: LiveScreenViewModel,
    private val feedGuid: String
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.finishRefreshing(feedGuid)
    }
}
