package com.sollario.livesdk.viewmodels

import android.content.Context
import android.util.Log
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.Fonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds per-page article HTML and builds the font CSS and placeholders used when that HTML is
 * rendered.
 */
class ArticleViewerViewModel : ViewModel(), AbstractViewModel {
    /**
     * Must be assigned before fetchHTML is called. Reading an uninitialised lateinit throws.
     */
    private lateinit var htmlCache: SnapshotStateMap<Int, String>
    private var category: String? = null
    private var appConfig: AppConfig? = null

    fun fetchHTML(

        currentPage: Int,
        context: Context,
        themeValue: String,

        ) {


        // A cached "No Internet" string counts as a failed load and is fetched again. Any other
        // cached value for the page skips the network.
        if (!htmlCache.containsKey(currentPage) || htmlCache[currentPage] == "No Internet"
        ) {
            Log.d("HtmlCheck", "fetching content for $currentPage")
            // Runs off the main thread. Two calls for the same page before the first result is
            // cached both start a fetch.
            viewModelScope.launch(Dispatchers.IO) {
                // The template cache must hold a value before this runs. Otherwise the !! throws
                // inside the IO coroutine rather than at the caller.
                fetchHtmlFromUrl(context, getTemplateCache().value!!.template, currentPage, themeValue);
            }
        }

    }
    /**
     * Adds one Google Fonts stylesheet link covering every configured article font plus Lobster.
     * setOfNotNull drops unset roles and merges roles that use the same family.
     */
    private fun addGoogleFonts(inputHtml: String): String {
        // Extract font names from the Fonts object
        val fontNames = setOfNotNull(
            appConfig?.fonts?.article?.author?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.category?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.body?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.headline?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.subheadline?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.timestamp?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.authoremail?.name?.substringBefore('-'),
            appConfig?.fonts?.article?.imagecaption?.name?.substringBefore('-'),
            "Lobster"
        )

        // If no fonts are present, return the original HTML
        if (fontNames.isEmpty()) return inputHtml

        // Google Fonts expects spaces in family names as '+'
        val formattedFonts = fontNames.joinToString("|") { it.replace(" ", "+") }

        // Create the Google Fonts link
        val fontsLink =
            "<link rel=\"stylesheet\" href=\"https://fonts.googleapis.com/css?family=$formattedFonts&display=swap\">"

        // Insert the fonts link before the closing </head> tag
        val headClosingTagIndex = inputHtml.indexOf("</head>")
        return if (headClosingTagIndex != -1) {
            // For example, the families "Open Sans" and "Lobster" give
            // css?family=Open+Sans|Lobster&display=swap. The link goes in directly before the
            // first </head>.
            inputHtml.substring(0, headClosingTagIndex) + fontsLink + inputHtml.substring(headClosingTagIndex)
        } else {
            // If no </head> tag is found, return the original HTML
            inputHtml
        }
    }

    /**
     * Fills the StyleFontNName placeholders and the {{{Fonts}}} marker in a template. A null
     * fontsData returns the input untouched. Each role has a fixed set of placeholders: headline
     * 1/3, body 2/4, author 5/8, email 15/16, subheadline 6/9, caption 7/10/20, category 11/12,
     * timestamp 13/14.
     */
    fun applyFontsToContent(inputContent: String, fontsData: Fonts?): String {
        if (fontsData == null) return inputContent
        var transformedContent = inputContent
        return try {
            val headlineFont = fontsData.article?.headline
            val bodyFont = fontsData.article?.body
            val authorFont = fontsData.article?.author
            // Email, category and timestamp fall back to the body font. Headline, subheadline,
            // author and caption do not fall back and stay null when unset.
            val emailFont = fontsData.article?.authoremail
                ?: bodyFont // Fallback to body if email font is null
            val subheadlineFont = fontsData.article?.subheadline
            val imagecaptionFont = fontsData.article?.imagecaption
            val categoryFont =
                fontsData.article?.category ?: bodyFont // Fallback to body if category font is null
            val timestampFont =
                fontsData.article?.timestamp ?: bodyFont // Fallback to body if timestamp font is null

            // Collects one @font-face rule per embedded role and is written into {{{Fonts}}}. If
            // two roles share an embedded font, the same rule appears twice.
            var fonts = ""
            val rawFontsSet = ArrayList<String?>()

            // Process headline font
            if (isEmbeddedFont(headlineFont?.name)) {
                // Each embedded font is loaded from assets/fonts/<fontName>.ttf, so the asset file
                // name must match mapEmbedFontName's result exactly. The placeholder becomes that
                // name followed by mapEmbedFontColor's result.
                val fontName = mapEmbedFontName(headlineFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont1Name",
                    fontName + mapEmbedFontColor(headlineFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont3Name",
                    fontName + mapEmbedFontColor(headlineFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(headlineFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process body font
            if (isEmbeddedFont(bodyFont?.name)) {
                val fontName = mapEmbedFontName(bodyFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont2Name",
                    fontName + mapEmbedFontColor(bodyFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont4Name",
                    fontName + mapEmbedFontColor(bodyFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(bodyFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process author font
            if (isEmbeddedFont(authorFont?.name)) {
                val fontName = mapEmbedFontName(authorFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont5Name",
                    fontName + mapEmbedFontColor(authorFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont8Name",
                    fontName + mapEmbedFontColor(authorFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(authorFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process email font
            if (isEmbeddedFont(emailFont?.name)) {
                val fontName = mapEmbedFontName(emailFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont15Name",
                    fontName + mapEmbedFontColor(emailFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont16Name",
                    fontName + mapEmbedFontColor(emailFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(emailFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process subheadline font
            if (isEmbeddedFont(subheadlineFont?.name)) {
                val fontName = mapEmbedFontName(subheadlineFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont6Name",
                    fontName + mapEmbedFontColor(subheadlineFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont9Name",
                    fontName + mapEmbedFontColor(subheadlineFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(subheadlineFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process image caption font
            if (isEmbeddedFont(imagecaptionFont?.name)) {
                val fontName = mapEmbedFontName(imagecaptionFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont7Name",
                    fontName + mapEmbedFontColor(imagecaptionFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont10Name",
                    fontName + mapEmbedFontColor(imagecaptionFont)
                )
                // Image caption is the only role with a third placeholder, StyleFont20Name. Both
                // phases must handle it.
                transformedContent = transformedContent.replace(
                    "StyleFont20Name",
                    fontName + mapEmbedFontColor(imagecaptionFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(imagecaptionFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process category font
            if (isEmbeddedFont(categoryFont?.name)) {
                val fontName = mapEmbedFontName(categoryFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont11Name",
                    fontName + mapEmbedFontColor(categoryFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont12Name",
                    fontName + mapEmbedFontColor(categoryFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(categoryFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Process timestamp font
            if (isEmbeddedFont(timestampFont?.name)) {
                val fontName = mapEmbedFontName(timestampFont)
                fonts += "@font-face {font-family: '$fontName';" +
                        "src: url('file:///android_asset/fonts/$fontName.ttf')} "
                transformedContent = transformedContent.replace(
                    "StyleFont13Name",
                    fontName + mapEmbedFontColor(timestampFont)
                )
                transformedContent = transformedContent.replace(
                    "StyleFont14Name",
                    fontName + mapEmbedFontColor(timestampFont)
                )
            } else {
                val fontFamily = mapFontAndStyle(timestampFont?.name)
                if (fontFamily != null && !rawFontsSet.contains(fontFamily)) {
                    rawFontsSet.add(fontFamily)
                }
            }

            // Runs after every embedded branch. Placeholders already filled with an embedded font
            // name are gone, so these mapFontName replacements only reach roles whose font was not
            // embedded. Swapping the two phases would make mapFontName win for every role.
            transformedContent = transformedContent.replace("{{{Fonts}}}", fonts)
            transformedContent = transformedContent.replace(
                "StyleFont1Name",
                mapFontName(headlineFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont3Name", mapFontName(headlineFont))
            transformedContent = transformedContent.replace(
                "StyleFont2Name",
                mapFontName(bodyFont)
            )
            transformedContent = transformedContent.replace("StyleFont4Name", mapFontName(bodyFont))
            transformedContent = transformedContent.replace(
                "StyleFont5Name",
                mapFontName(authorFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont8Name", mapFontName(authorFont))
            transformedContent =
                transformedContent.replace("StyleFont15Name", mapFontName(emailFont))
            transformedContent =
                transformedContent.replace("StyleFont16Name", mapFontName(emailFont))
            transformedContent = transformedContent.replace(
                "StyleFont6Name",
                mapFontName(subheadlineFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont9Name", mapFontName(subheadlineFont))
            transformedContent = transformedContent.replace(
                "StyleFont7Name",
                mapFontName(imagecaptionFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont10Name", mapFontName(imagecaptionFont))
            transformedContent =
                transformedContent.replace("StyleFont20Name", mapFontName(imagecaptionFont))
            transformedContent = transformedContent.replace(
                "StyleFont11Name",
                mapFontName(categoryFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont12Name", mapFontName(categoryFont))
            transformedContent = transformedContent.replace(
                "StyleFont13Name",
                mapFontName(timestampFont)
            )
            transformedContent =
                transformedContent.replace("StyleFont14Name", mapFontName(timestampFont))

            return transformedContent
        } catch (e: Exception) {
            // Any exception returns the content as far as it was transformed. Some placeholders
            // may then stay unreplaced.
            e.printStackTrace()
            return transformedContent
        }
    }


}
