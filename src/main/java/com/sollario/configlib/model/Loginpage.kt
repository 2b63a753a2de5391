package com.sollario.configlib.model

/**
 * The texts and links of the login page.
 */
data class Loginpage(
    val description: String? = null,
    val footertext: String? = null,
    val forgotpassword: String? = null,
    val forgotpasswordurl: String? = null,
    val onlyshowrestoresubs: Boolean? = null,
    val passhint: String? = null,
    val subscribebutton: String? = null,
    val subscribeurl: String? = null,
    val title: String? = null,
    val userhint: String? = null,
)
