package com.app.parentapp.viewmodels

/**
 * Names of the app events that the payments model reacts to on the action bus, and the keys of
 * their parameters.
 */
object AppEvent {
    object ActionName {
        const val PAYWALL = "PAYWALL"
        const val REGISTER_ACTION = "REGISTER_ACTION"
        const val SETTINGS = "SETTINGS"
        const val ACCOUNT = "ACCOUNT"
    }

    enum class ActionParam {
        TRACKINGKEY,
        CONTENTACCESSLEVEL
    }
}
