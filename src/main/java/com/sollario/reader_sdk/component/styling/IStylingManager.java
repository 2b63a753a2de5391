package com.sollario.reader_sdk.component.styling;

import android.view.View;
import android.widget.TextView;

/**
 * Colours of the reader's views by style name ("brand", "reader_primary", "reader_text_primary" ...).
 */
public interface IStylingManager {

	void addColor(PSColor color);

	/**
	 * Gives a style a colour, or the colour named colorName when that is known.
	 */
	void addColorStyle(String style, int color, String colorName);

	/** The style's colour in the current mode, or the default when the style is unknown. */
	int getColor(String style, int defaultColor);

	void applyBackgroundColor(View view, String style);

	void applyBackgroundColor(View view, String style, int defaultColor);

	void applyTextColor(TextView view, String style);

	void applyTextColor(TextView view, String style, int defaultColor);

	void applyImageTint(View view, String style);

	void applyImageTint(View view, String style, int defaultColor);

	void setViewTint(View view, int color);

	/** Called once the config is in place. */
	void postInitSetup();
}
