/*
 * Defines the app's navigation destinations as singleton objects, each pairing a route string with
 * a lable; the sealed base keeps the set of destinations closed to this file.
 */
package com.app.parentapp.navigation

/**
 * Only SettingsTab and WebviewPuzzle set a non-empty lable, equal to their route.
 */
sealed class Screens (val route:String, val lable:String) {

    object Root: Screens("mainNav", "")

    object OnBoardScreen: Screens("onboard_screen", "")

    object KioskScreen :Screens("kiosk_screen", "")
    object PlayTab :Screens("play_tab", "")
    object LiveTab :Screens("live_tab", "")
    object EditionsTab :Screens("editions_tab", "")
    object MyContentTab :Screens("myContent_tab", "")
    object SettingsTab : Screens("settings_tab", "settings_tab")
    object SearchScreen :Screens("search_screen", "")
    object DataUsageScreen :Screens("date_use_screen", "")
    object PodcastScreen :Screens("podcast", "")

    // plain web view
    object WebviewPuzzle :Screens("puzzle_webview", "puzzle_webview")
}
