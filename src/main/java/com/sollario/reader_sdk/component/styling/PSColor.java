package com.sollario.reader_sdk.component.styling;

/**
 * A named colour with its dark mode variant.
 */
public class PSColor {

	protected final String mName;
	protected final int mColor;
	protected final Integer mDarkColor;

	protected PSColor(String name, int color, Integer darkColor) {
		mName = name;
		mColor = color;
		mDarkColor = darkColor;
	}

	public String getName() {
		return mName;
	}

	public int getColor() {
		return mColor;
	}

	/**
	 * The colour to use in the given mode; without a dark variant it is the same colour.
	 */
	public int getColor(boolean darkMode) {
		return darkMode && mDarkColor != null ? mDarkColor : mColor;
	}

	public static class PSColorBuilder {
		private final String mName;
		private final int mColor;
		private Integer mDarkColor;

		public PSColorBuilder(String name, int color) {
			mName = name;
			mColor = color;
		}

		public PSColorBuilder addDarkStyle(int darkColor) {
			mDarkColor = darkColor;
			return this;
		}

		public PSColor build() {
			return new PSColor(mName, mColor, mDarkColor);
		}
	}
}
