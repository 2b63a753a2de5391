/*
 * Single shared, mutable flag recording whether the user is signed in; starts false.
 */
package com.app.parentapp.global

object Global {
    var USER_IS_SIGNED_IN: Boolean = false
}
