/*
 * Holds optional device details: name, model, brand, type, id, operating system, input method,
 * screen size in integers and browser.
 */
package com.sollario.livesdk.models

data class DeviceInfo(
    val name: String?,
    val model: String?,
    val brand: String?,
    val type: String?,
    val id: String?,
    val os: String?,
    val osVersion: String?,
    val inputMethod: String?,
    val screenHeight: Int?,
    val screenWidth: Int?,
    val browserName: String?,
    val browserVersion: String?
) {

}
