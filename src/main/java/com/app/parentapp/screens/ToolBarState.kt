/*
 * Lists the two toolbar modes: the settings bar and the app bar.
 */
package com.app.parentapp.screens

enum class ToolBarState {
	SETTINGBAR,
	APPBAR
}
