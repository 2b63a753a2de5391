package com.sollario.reader_sdk.util;

/**
 * Constants of the reader SDK.
 */
public class Consts {

	/** Debug logging and checks; switched on by the app's developer mode. */
	public static boolean isDebug = false;

	public enum ThemeMode {
		LIGHT, DARK, SYSTEM
	}
}
