/*
 * Holds the settings for a login page as one immutable, parcelable value. Every property is
 * nullable or has a default, so an instance can be built with any subset of values. Of the
 * non-null flags, three default to false and passwordvisibility defaults to true.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The Parcelize plugin generates the Parcelable implementation from the constructor properties, so
 * a property added to the constructor is written and restored with the rest.
 */
@Parcelize
data class Loginpage (
    val iossubsoverrideversion : String? = null,

    val description : String? = null,
    val onlyshowrestoresubs : Boolean? = null,
    val forgotpasswordurl : String? = null,
    val title : String? = null,
    val tertiaryurl : String? = null,
    val subscribeurl : String? = null,
    val forgotpassword : String? = null,
    val hideandroidsubs : Boolean? = null,
    val tertiarytext : String? = null,
    val footertext : String? = null,
    val userhint : String? = null,
    val subscribetext : String? = null,
    val subscribebutton : String? = null,
    val passhint : String? = null,
    val deleteaccountbutton : String? = null,
    val titleStyle : String? = null,
    val loginbutton : String? = null,
    val logoutbutton : String? = null,
    val footertitletext : String? = null,
    val hideifsubscribed : Boolean = false,
    val replacedescriptionwithloginerror : Boolean = false,
    val receiptpostbackserviceconfig : ReceiptPostbackServiceConfig? = null,
    val hidesubscriptions : Boolean = false,
    val passwordvisibility : Boolean = true
) : Parcelable
