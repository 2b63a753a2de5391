/*
 * Lists the settings display states; Disabled is first, with ordinal zero.
 */
package com.app.parentapp.screens.settings

enum class SettingsDisplayState {
    Disabled,
    DATAUSAGE,
    EDITIONSSETTING,
    READINGSETTINGS,
    DARKMODESETTINGS,
    DEVELOPER,
    PUSHSETTINGS,
    TOPICSELECTOR
}
