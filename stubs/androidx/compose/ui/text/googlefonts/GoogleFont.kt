// Stand-in for the Compose Google Fonts provider (androidx.compose.ui.text.googlefonts), which the
// registry does not serve. Without the Play Services font provider nothing is downloaded: a
// GoogleFont resolves to the device font of that family name, else to the default font.
package androidx.compose.ui.text.googlefonts

import androidx.annotation.ArrayRes
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.Font as DeviceFont

class GoogleFont(val name: String) {
    class Provider(
        val providerAuthority: String,
        val providerPackage: String,
        @ArrayRes val certificates: Int
    )
}

fun Font(
    googleFont: GoogleFont,
    fontProvider: GoogleFont.Provider,
    weight: FontWeight = FontWeight.W400,
    style: FontStyle = FontStyle.Normal
): androidx.compose.ui.text.font.Font = DeviceFont(DeviceFontFamilyName(googleFont.name), weight, style)
