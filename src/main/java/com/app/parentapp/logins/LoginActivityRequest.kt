/*
 * Input to LoginActivityContract: the login system and its intent parameters.
 */
package com.app.parentapp.logins

import java.util.HashMap

data class LoginActivityRequest(val loginSystem: ILoginSystem, val params: HashMap<String?, Any?>)
