/*
 * Holds fixed palette colours plus two mutable brand colours, which the setters replace at run
 * time from "r,g,b" strings parsed by stringToColor.
 */
package com.app.parentapp.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

var brandColour = Color(0xFF535353)
var secondaryColor = Color.Unspecified

val grey = Color(0xFF666666)

val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

fun setBrandColour(brandColor: String){
        brandColour = stringToColor(brandColor)
}

fun setSecondaryColor(color: String) {
        secondaryColor = stringToColor(color)
}


/**
 * For example, "255, 128, 0" gives Color(255, 128, 0); fewer than three parts or non-numeric text
 * throws, and extra parts are ignored.
 */
fun stringToColor(rgbString: String): Color {
        // Split the string by commas and convert to integers
        val (r, g, b) = rgbString.split(",").map { it.trim().toInt() }
        return Color(r, g, b)
}
