/*
 * Carries site, cookie, login, account and syndication settings as nullable strings, each null
 * when not supplied.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ViafouraConfig(
    val siteUUID:String?=null,
    val siteDomain:String?=null,
    val cookieName:String?=null,
    val loginMethodType:String?=null,
    val accountUrl:String?=null,
    val syndicationKey:String?=null
):Parcelable
