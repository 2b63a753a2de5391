/*
 * A no-argument callback that pops the NavController's back stack when invoked.
 */
package com.app.parentapp.screens

import androidx.navigation.NavController

internal class PopBackStackAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
