/*
 * Shared string keys for login: the customer ID preferences key, the login type identifiers, and
 * the keys used in login params maps.
 */
package com.app.parentapp.logins

open class LoginConsts {
    companion object{
        const val PREFS_CUSTOMER_ID = "customerId"
    }

    class LoginType {
        companion object {
            const val LOGIN_PS = "pslogin"
            const val LOGIN_AUTH0 = "auth0"
            const val LOGIN_GATEWAY = "gateway"
            const val LOGIN_PIANO = "piano"
            const val LOGIN_JALRITRA = "jalritra"
        }
    }

    class LoginParams {
        companion object {
            /**
             * The key under which a LoginType value is expected in login params.
             */
            const val LOGIN_TYPE = "loginType"
            const val LOGIN_FORCE_REFRESH = "loginForceRefresh"
        }
    }
}
