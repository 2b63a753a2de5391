/*
 * Resolves two app-wide Compose font families, a primary and a secondary, by name. Each is looked
 * up first among bundled asset fonts through FontCache; if that yields nothing, it is built as a
 * Google downloadable font family covering eight weights, upright and italic. setFonts is the
 * entry point and stores its results in companion-object fields. getPrimaryFontFamily and
 * getSecondaryFontFamily later hand those to TextStyles, or return bundled resource fonts until
 * setFonts has assigned them. When a family comes from assets, Android Typefaces for its regular
 * and bold faces are also kept in public fields; requestFont separately asks the same Google
 * provider for a single Typeface through FontsContractCompat.
 */
package com.app.parentapp.text

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import com.app.parentapp.R
import com.sollario.fonts.FontCache
import com.sollario.utilities.Listeners

/*
DownloadableFonts.setFonts(context, primaryFont, secondaryFont, fonts, listener) -> pass names of the fonts you want to load here..
a font is taken from assets first; if it is not found there, the google font of that name is loaded instead
if you need -> pass a non-null fonts list to load asset files from assets/fonts named in format (SubFamily-Weight.ttf) -> like Roboto-Bold.ttf

use getPrimaryFontFamily() / getSecondaryFontFamily() as fontFamily of a TextStyle in Jetpack Compose
 */
open class DownloadableFonts {
    /**
     * All state and functions live here, so the loaded families and typefaces are shared by every
     * caller, and a later setFonts call replaces the families for all of them.
     */
    companion object {

        /**
         * Set only by setFonts, when the primary font comes from assets and a Normal-weight,
         * Normal-style face is found; a Google-font result leaves the previous value, possibly
         * null.
         */
        var primaryTypeface: Typeface? = null
        /**
         * The same rule applies to the bold upright face of the primary font; it stays unchanged
         * when the assets hold no Bold, non-italic file for it.
         */
        var primaryBoldTypeface: Typeface? = null
        /**
         * Follows the same rule as primaryTypeface, but is filled from the secondary font's
         * assets.
         */
        var secondaryTypeface: Typeface? = null
        /**
         * Follows the same rule as primaryBoldTypeface, for the secondary font.
         */
        var secondaryBoldTypeface: Typeface? = null

        /**
         * Null until setFonts assigns it; the getters test this to choose between the loaded
         * family and the bundled fallback.
         */
        private var primaryFontFamily: FontFamily? = null
        private var secondaryFontFamily: FontFamily? = null

        /**
         * Compose provider for the Google font families built in setFonts; its authority and
         * package match those used in requestFont, and the certificate array lets the platform
         * verify the provider app.
         */
        val provider =
            GoogleFont.Provider(
                providerAuthority = "com.google.android.gms.fonts",
                providerPackage = "com.google.android.gms",
                certificates = R.array.com_google_android_gms_fonts_certs
            )


        /**
         * Asks the Google font provider for one Typeface and reports the result through listener:
         * the typeface on success, or null when the request fails or anything throws while setting
         * it up. Provider callbacks arrive on the main thread through the handler, while the null
         * from the catch block reaches the listener synchronously on the calling thread.
         * typefaceName is passed unchanged as the provider query.
         */
        fun requestFont(
            context: Context,
            typefaceName: String,
            listener: (typeface: Typeface?) -> Unit
        ) {

            try {
                val request = FontRequest(
                    "com.google.android.gms.fonts",
                    "com.google.android.gms",
                    typefaceName,
                    R.array.com_google_android_gms_fonts_certs
                )
                val callback: FontsContractCompat.FontRequestCallback =
                    object : FontsContractCompat.FontRequestCallback() {
                        override fun onTypefaceRetrieved(typeface: Typeface) {
                            listener(typeface)
                        }

                        // The failure reason code is dropped, so callers see only null.
                        override fun onTypefaceRequestFailed(reason: Int) {
                            listener(null)
                        }
                    }
                val handler = Handler(Looper.getMainLooper())
                FontsContractCompat.requestFont(context, request, callback, handler)
            } catch (e: Throwable) {
                e.printStackTrace()
                listener(null)
            }
        }

        /**
         * Resolves the primary font and then the secondary font in the same way. It calls
         * listener.complete once both families are assigned, or listener.failed if anything
         * throws. Building a Google font family downloads nothing here; Compose fetches those
         * fonts when text using them is laid out, so complete does not mean the files are on the
         * device. fonts only selects which asset lookup the loaders use.
         */
        fun setFonts(
            context: Context,
            primaryFont: String,
            secondaryFont: String,
            fonts: List<String>?,
            listener: Listeners.CompleteFailedListener
        ) {
            try {
                // Assets win over Google fonts: a non-null family here skips the downloadable
                // branch entirely.
                primaryFontFamily = loadFontFromAssets(context, primaryFont, fonts)
                if (primaryFontFamily != null) {

                    // The same asset lookup is repeated to get Android Typefaces for the public
                    // fields, keyed by weight and style.
                    val primaryTypefaces = loadTypefaceFromAssets(context, primaryFont, fonts)
                    if (primaryTypefaces != null) {

                        // The key must be built exactly as in loadTypefaceFromAssets, weight
                        // string then style string, or the lookup misses. For Roboto-Regular.ttf,
                        // getFontWeight gives Normal and getFontStyle gives Normal, so that file
                        // lands under this key.
                        val nKey = FontWeight.Normal.toString() + FontStyle.Normal.toString()
                        if(primaryTypefaces.containsKey(nKey)) {
                            primaryTypeface = primaryTypefaces[nKey]
                        }

                        // Only a bold upright file matches here; Roboto-BoldItalic.ttf is keyed
                        // with Italic and is not used.
                        val bKey = FontWeight.Bold.toString() + FontStyle.Normal.toString()
                        if(primaryTypefaces.containsKey(bKey)) {
                            primaryBoldTypeface = primaryTypefaces[bKey]
                        }
                    }

                } else {
                    // Sixteen entries, all requesting the same family name: Normal, Bold,
                    // ExtraLight, Medium, SemiBold, Black, Light and Thin, each upright and
                    // italic. The first two entries rely on the default Normal weight.
                    primaryFontFamily = FontFamily(
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            style = FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Bold
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Bold,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.ExtraLight
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.ExtraLight,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Medium
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Medium,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.SemiBold
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.SemiBold,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Black
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Black,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Light
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Light,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Thin
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(primaryFont),
                            fontProvider = provider,
                            FontWeight.Thin,
                            FontStyle.Italic
                        )
                    )

                }

                // The secondary font follows the same order: assets first, then the typefaces,
                // else a Google font family with the same sixteen entries.
                secondaryFontFamily = loadFontFromAssets(context, secondaryFont, fonts)
                if (secondaryFontFamily != null) {

                    val secondaryTypefaces = loadTypefaceFromAssets(context, secondaryFont, fonts)
                    if (secondaryTypefaces != null) {

                        val nKey = FontWeight.Normal.toString() + FontStyle.Normal.toString()
                        if(secondaryTypefaces.containsKey(nKey)) {
                            secondaryTypeface = secondaryTypefaces[nKey]
                        }

                        val bKey = FontWeight.Bold.toString() + FontStyle.Normal.toString()
                        if(secondaryTypefaces.containsKey(bKey)) {
                            secondaryBoldTypeface = secondaryTypefaces[bKey]
                        }
                    }

                } else {

                    secondaryFontFamily = FontFamily(
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            style = FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Bold
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Bold,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.ExtraLight
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.ExtraLight,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Medium
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Medium,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.SemiBold
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.SemiBold,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Black
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Black,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Light
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Light,
                            FontStyle.Italic
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Thin
                        ),
                        androidx.compose.ui.text.googlefonts.Font(
                            googleFont = GoogleFont(secondaryFont),
                            fontProvider = provider,
                            FontWeight.Thin,
                            FontStyle.Italic
                        )
                    )

                }
                // Reached only when no step above threw. A font missing from both the assets and
                // the provider still counts as complete, since the Google family is only a
                // description at this point.
                listener.complete()
            } catch (e: Throwable) {
                e.printStackTrace()
                // Earlier assignments are kept, so the primary family may already have been
                // replaced when the secondary step throws.
                listener.failed()
            }
        }


        /**
         * Returns Android Typefaces for fontName, keyed by weight string plus style string, or
         * null when nothing is found or any step throws. With a non-null fonts list it first tries
         * the space-free name itself, then scans assets/fonts; with a null list it tries only
         * fonts/<fontName>.ttf. A hit on either single-file path yields only the Normal upright
         * key, so no bold typeface comes from it.
         */
        protected fun loadTypefaceFromAssets(context: Context, fontName: String, fonts: List<String>?): Map<String, Typeface>? {
            try {
                if (fonts != null) {
                    // Spaces are removed so that a family name such as Open Sans matches files
                    // named OpenSans-Bold.ttf.
                    val name = fontName.replace(" ", "")
                    // The bare space-free name is used as the asset path here, with no fonts
                    // folder or extension added.
                    val file = FontCache.get(name, context, true)
                    if (file != null) {
                        return mapOf(FontWeight.Normal.toString() + FontStyle.Normal.toString() to file)
                    } else {
                        // AssetManager.list returns names relative to the fonts folder, so the
                        // folder is prepended again when each file is loaded.
                        val filesOrNull = context.assets.list("fonts")
                        if (filesOrNull?.isNotEmpty() == true) {
                            val files = filesOrNull.toList()
                            if(files.isNotEmpty()) {

                                val typefaces = HashMap<String, Typeface>()
                                for (fn in files) {
                                    if (fn.contains("-")) {
                                        // Only the text before the first dash is compared,
                                        // case-sensitively, with the space-free name.
                                        // Roboto-BoldItalic.ttf gives Roboto and is kept for
                                        // fontName Roboto, while RobotoMono-Bold.ttf is not.
                                        val parts = fn.split("-")
                                        val subFamily = parts[0]
                                        if (subFamily == name) {
                                            val result = FontCache.get("fonts/$fn", context, true)
                                            if (result != null) {
                                                // Two files that map to the same weight and style
                                                // share this key, and the one listed later replaces
                                                // the earlier.
                                                val key = getFontWeight(fn).toString() + getFontStyle(fn).toString()
                                                typefaces[key] = result
                                            }
                                        }
                                    }
                                }

                                // An empty map is returned as null, so callers need only a null
                                // check.
                                if (typefaces.size > 0) {
                                    return typefaces
                                }
                            }
                        }
                    }
                } else {
                    // Spaces are kept on this path, so the asset must be named exactly as fontName
                    // plus .ttf.
                    val name = "fonts/$fontName.ttf"
                    val result = FontCache.get(name, context, true)
                    if(result != null) {
                        return mapOf(FontWeight.Normal.toString() + FontStyle.Normal.toString() to result)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }


        /**
         * Builds a Compose FontFamily from asset files, using the same three lookups as
         * loadTypefaceFromAssets in the same order. It returns null when none applies or anything
         * throws. The FontCache.get result is only tested for null; the family itself is created
         * from the asset path, with each file's weight and style taken from its name.
         */
        protected fun loadFontFromAssets(context: Context, fontName: String, fonts: List<String>?): FontFamily? {
            try {
                if (fonts != null) {
                    val name = fontName.replace(" ", "")
                    val file = FontCache.get(name, context, true)
                    if (file != null) {
                        // On a direct hit the family holds one Font at the default weight and
                        // style, whatever the file contains.
                        return FontFamily(
                            Font(
                                name,
                                context.assets
                            )
                        )
                    } else {
                        val filesOrNull = context.assets.list("fonts")
                        if (filesOrNull?.isNotEmpty() == true) {
                            val files = filesOrNull.toList()
                            if (files.isNotEmpty()) {

                                val fontList = ArrayList<Font>()
                                for (fn in files) {
                                    if (fn.contains("-")) {
                                        val parts = fn.split("-")
                                        val subFamily = parts[0]
                                        if (subFamily == name) {
                                            // Each matching file becomes one Font; for
                                            // Roboto-SemiBoldItalic.ttf that is weight SemiBold
                                            // and style Italic. Unlike the typeface map, files
                                            // with the same weight and style are all added.
                                            fontList.add(
                                                Font(
                                                    "fonts/$fn",
                                                    context.assets,
                                                    getFontWeight(fn),
                                                    getFontStyle(fn)
                                                )
                                            )
                                        }
                                    }
                                }
                                // No matching file means null, which makes setFonts fall back to
                                // the Google font family.
                                if(fontList.size > 0) {
                                    return FontFamily(fontList)
                                }
                            }
                        }
                    }
                } else {
                    // Weight and style are parsed from fontName itself, so a name like Roboto-Bold
                    // gives a Bold family, while a plain Roboto gives Normal.
                    val name = "fonts/$fontName.ttf"
                    val result = FontCache.get(
                        name,
                        context,
                        true
                    )
                    if (result != null) {
                        return FontFamily(
                            Font(
                            name,
                            context.assets,
                            getFontWeight(fontName),
                            getFontStyle(fontName)
                        )
                        )
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Returns Italic when the name contains lowercase italic anywhere, or when the part after
         * the first dash, without .ttf and lowercased, is one of the listed italic variants;
         * otherwise it returns Normal. Names with a capital I, such as Roboto-BoldItalic.ttf, miss
         * the first test but reach the list as bolditalic. A name with no dash and no lowercase
         * italic falls through to Normal at the end.
         */
        protected fun getFontStyle(fontName: String): FontStyle {

            try {
                if (fontName.contains("italic")) {
                    return FontStyle.Italic
                } else if (fontName.contains("-")) {
                    // Only the second dash-separated part is read, so Roboto-Bold-Condensed.ttf is
                    // judged by Bold alone.
                    val styleName = fontName.split("-")[1].replace(".ttf", "").lowercase()
                    when (styleName) {
                        "lightitalic", "italic", "semibolditalic", "mediumitalic", "thinitalic", "regularitalic",
                        "bolditalic", "regularno2italic", "extralightitalic", "blackitalic" -> {
                            return FontStyle.Italic
                        }
                        else -> {
                            return FontStyle.Normal
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return FontStyle.Normal
        }

        /**
         * Maps the part after the first dash, without .ttf and lowercased, to a FontWeight,
         * treating each italic variant the same as its plain name. For Roboto-ExtraLightItalic.ttf
         * that part is extralightitalic, which gives ExtraLight. Regular, RegularItalic, any
         * unlisted name and any name without a dash all give Normal.
         */
        protected fun getFontWeight(fontName: String): FontWeight {
            if (fontName.contains("-")) {
                val weightName = fontName.split("-")[1].replace(".ttf", "").lowercase()
                when (weightName) {
                    "medium", "mediumitalic" -> {
                        return FontWeight.Medium
                    }
                    "bold", "bolditalic" -> {
                        return FontWeight.Bold
                    }
                    "thin", "thinitalic" -> {
                        return FontWeight.Thin
                    }
                    "black", "blackitalic" -> {
                        return FontWeight.Black
                    }
                    "light", "lightitalic" -> {
                        return FontWeight.Light
                    }
                    "extralight", "extralightitalic" -> {
                        return FontWeight.ExtraLight
                    }
                    "semibold", "semibolditalic" -> {
                        return FontWeight.SemiBold
                    }
                    else -> {
                        return FontWeight.Normal
                    }
                }
            }
            return FontWeight.Normal
        }

        /**
         * Returns the family stored by setFonts. Before setFonts has assigned it, it returns a
         * bundled resource family with a regular and a bold face, creating a new fallback
         * FontFamily object on each call.
         */
        fun getPrimaryFontFamily() : FontFamily {
            if(primaryFontFamily != null) {
                return primaryFontFamily as FontFamily
            }
            //else return stable / base level
            return FontFamily(
                Font(R.font.primary_font, FontWeight.Normal),
                Font(R.font.primary_font_bold, FontWeight.Bold)
            )
        }

        /**
         * Works like getPrimaryFontFamily, but its bundled fallback has only a regular face.
         */
        fun getSecondaryFontFamily() : FontFamily {
            if(secondaryFontFamily != null) {
                return secondaryFontFamily as FontFamily
            }
            //else return stable / base level
            return FontFamily(
                Font(R.font.secondary_font, FontWeight.Normal)
            )
        }
    }
}
