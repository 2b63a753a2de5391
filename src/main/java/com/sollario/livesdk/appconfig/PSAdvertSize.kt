/*
 * A plain width and height pair which, unlike its neighbours, is not Parcelable.
 */
package com.sollario.livesdk.appconfig

data class PSAdvertSize(val width: Int, val height: Int)
