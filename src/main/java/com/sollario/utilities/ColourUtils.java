package com.sollario.utilities;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Turns the colours written in the configs and feeds ("r, g, b", "rgb(r, g, b)", "rgba(r, g, b, a)" or
 * "#RRGGBB") into colour ints. A colour that can't be read gives 0.
 */
public class ColourUtils {

    public static int convertRgbToColour(String colour) {
        if (TextUtils.isEmpty(colour)) {
            return 0;
        }
        try {
            String value = colour.trim();
            if (value.startsWith("#")) {
                return Color.parseColor(value);
            }
            int open = value.indexOf('(');
            int close = value.lastIndexOf(')');
            if (open >= 0 && close < open) {
                return 0;
            }
            String[] parts = (open < 0 ? value : value.substring(open + 1, close)).split(",");
            if (parts.length < 3) {
                return 0;
            }
            int red = Integer.parseInt(parts[0].trim());
            int green = Integer.parseInt(parts[1].trim());
            int blue = Integer.parseInt(parts[2].trim());
            int alpha = 255;
            if (parts.length > 3) {
                alpha = Math.round(Float.parseFloat(parts[3].trim()) * 255);
            }
            return Color.argb(alpha, red, green, blue);
        } catch (Exception e) {
            return 0;
        }
    }
}
