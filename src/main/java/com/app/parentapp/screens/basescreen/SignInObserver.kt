package com.app.parentapp.screens.basescreen

/**
 * Sign-in observer that ignores the emitted value.
 */
internal object SignInObserver : (Boolean) -> Unit {
    /**
     * Every emitted value, true or false, is dropped with no effect.
     */
    override fun invoke(value: Boolean) {
    }
}
