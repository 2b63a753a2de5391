/*
 * Binds one publication to a selection callback, giving a no-argument action that passes that
 * publication on.
 */
package com.app.parentapp.screens

import com.sollario.livesdk.appconfig.ApplicationsItem

internal class PublicationSelectedAction(
    private val onPublicationSelected: (ApplicationsItem) -> Unit,
    private val publication: ApplicationsItem
) : () -> Unit {
    override fun invoke() {
        onPublicationSelected(publication)
    }
}
