/*
 * A zero-argument callback that does nothing, exposed as one shared INSTANCE, which @JvmField
 * makes a plain static field.
 */
package com.app.parentapp.screens.settings

internal class `DeveloperSettingsKt$DeveloperSettings$2$12$1` : Function0<Unit> {

    override fun invoke() {
        // Does nothing
    }

    companion object {
        @JvmField
        val INSTANCE = `DeveloperSettingsKt$DeveloperSettings$2$12$1`()
    }
}
