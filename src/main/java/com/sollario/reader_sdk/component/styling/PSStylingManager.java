/*
 * Turns style names into colour ints for the reader's views. A style first resolves through
 * mStyleColorNames to a registered PSColor, which yields its dark variant when the reader manager
 * reports dark mode. Otherwise the style falls back to the plain colour stored by addColorStyle.
 * The apply overloads without a default leave a view untouched when nothing resolves. The
 * overloads with a default set a colour on any non-null view. setViewTint chooses the tinting call
 * by the view's class.
 */
package com.sollario.reader_sdk.component.styling;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.reader_sdk.IReaderManager;

import java.util.HashMap;

/**
 * Styles map to a colour, or to a named PSColor whose dark variant is used in dark mode.
 * Views whose style is unknown keep their look unless a default colour is given.
 */
public class PSStylingManager implements IStylingManager {

	protected final IReaderManager mReaderManager;
	/**
	 * Registered colours, keyed by their own name.
	 */
	protected final HashMap<String, PSColor> mColors = new HashMap<>();
	/**
	 * Fallback colour per style, used when the style has no named colour or its name is not
	 * registered.
	 */
	protected final HashMap<String, Integer> mStyleColors = new HashMap<>();
	/**
	 * Style to colour name. Each added colour's name maps to itself, so a PSColor's name also
	 * works as a style.
	 */
	protected final HashMap<String, String> mStyleColorNames = new HashMap<>();

	public PSStylingManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	@Override
	public void addColor(PSColor color) {
		if (color != null) {
			mColors.put(color.getName(), color);
			mStyleColorNames.put(color.getName(), color.getName());
		}
	}

	@Override
	public void addColorStyle(String style, int color, String colorName) {
		mStyleColors.put(style, color);
		if (colorName != null) {
			mStyleColorNames.put(style, colorName);
		} else {
			// A null name clears an earlier link, so from then on the plain colour given here
			// wins.
			mStyleColorNames.remove(style);
		}
	}

	protected Integer findColor(String style) {
		String colorName = mStyleColorNames.get(style);
		// A name that points at an unregistered colour falls through to the plain style colour.
		PSColor color = colorName != null ? mColors.get(colorName) : null;
		if (color != null) {
			// Without a reader manager the light colour is used. For example, a PSColor with
			// colour 0xFFFFFFFF and dark colour 0xFF000000 gives 0xFF000000 in dark mode.
			return color.getColor(mReaderManager != null && mReaderManager.isDarkMode());
		}
		// Null when the style is in neither map; callers read that as "no colour".
		return mStyleColors.get(style);
	}

	@Override
	public int getColor(String style, int defaultColor) {
		Integer color = findColor(style);
		return color != null ? color : defaultColor;
	}

	@Override
	public void applyBackgroundColor(View view, String style) {
		Integer color = findColor(style);
		if (view != null && color != null) {
			view.setBackgroundColor(color);
		}
	}

	@Override
	public void applyBackgroundColor(View view, String style, int defaultColor) {
		if (view != null) {
			view.setBackgroundColor(getColor(style, defaultColor));
		}
	}

	@Override
	public void applyTextColor(TextView view, String style) {
		Integer color = findColor(style);
		if (view != null && color != null) {
			view.setTextColor(color);
		}
	}

	@Override
	public void applyTextColor(TextView view, String style, int defaultColor) {
		if (view != null) {
			view.setTextColor(getColor(style, defaultColor));
		}
	}

	@Override
	public void applyImageTint(View view, String style) {
		Integer color = findColor(style);
		if (view != null && color != null) {
			setViewTint(view, color);
		}
	}

	@Override
	public void applyImageTint(View view, String style, int defaultColor) {
		if (view != null) {
			setViewTint(view, getColor(style, defaultColor));
		}
	}

	@Override
	public void setViewTint(View view, int color) {
		// Image views get a colour filter, progress bars an indeterminate tint and text views a
		// text colour. Any other view gets a tint on its background, if it has one.
		if (view instanceof ImageView) {
			((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
		} else if (view instanceof ProgressBar) {
			((ProgressBar) view).setIndeterminateTintList(ColorStateList.valueOf(color));
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view != null) {
			Drawable background = view.getBackground();
			if (background != null) {
				// mutate keeps the tint from reaching other views that share the same drawable
				// state.
				background.mutate().setTint(color);
			}
		}
	}

	/**
	 * Does nothing here; it is left for overriding classes.
	 */
	@Override
	public void postInitSetup() {
	}
}
