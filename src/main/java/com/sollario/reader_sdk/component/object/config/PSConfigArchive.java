package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The "archive" block of the config: the colours of the edition archive's rows.
 */
public class PSConfigArchive implements Serializable {

	public Settings settings;

	public Settings getSettings() {
		return settings;
	}

	public static class Settings implements Serializable {
		public int textColor;
		public int buttonColor;
		public int buttonTextColor;

		public int getTextColor() {
			return textColor;
		}

		public int getButtonColor() {
			return buttonColor;
		}

		public int getButtonTextColor() {
			return buttonTextColor;
		}
	}
}
