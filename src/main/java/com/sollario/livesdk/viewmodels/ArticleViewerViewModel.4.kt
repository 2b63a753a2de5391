package com.sollario.livesdk.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.sollario.configlib.model.FreeTrial
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.FontStyle
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.enums.AccessLevelType
import com.sollario.livesdk.helpers.AccessArticleHelper
import org.json.JSONArray
import org.json.JSONObject

class ArticleViewerViewModel(private val application: Application) : ViewModel(), AbstractViewModel {
    private var appConfig: AppConfig? = null
    fun mapFontAndStyle(jsonName: String?): String?{
        try {
            val fontArr = jsonName?.split("-")?.toTypedArray()
            val fontName = fontArr?.get(0)
            // "Roboto-Bold" maps to "Roboto:700". A name with no hyphen, or with more than one,
            // maps to its first segment plus ":400".
            if(fontArr != null && fontArr.size == 2) {
                return when(fontArr[1]) {
                    "Thin" -> "$fontName:100"
                    "Light" -> "$fontName:300"
                    "ExtraLight" -> "$fontName:200"
                    "Medium" -> "$fontName:500"
                    "Regular" -> "$fontName:400"
                    "SemiBold" -> "$fontName:600"
                    "Bold" -> "$fontName:700"
                    "ExtraBold" -> "$fontName:800"
                    "Black" -> "$fontName:900"
                    else -> "$fontName:400"
                }
            }
            return "$fontName:400"
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return jsonName
    }

    fun mapEmbedFontName(fontObj: FontStyle?): String?{
        var fontName = fontObj?.name
        try {
            // contains on a null name yields null, not false, so a null name stays null and only a
            // hyphen-less name gets "-Regular".
            if (fontName?.contains("-") == false)
                fontName += "-Regular"
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return fontName
    }

    fun mapEmbedFontColor(fontObj: FontStyle?): String{
        return "; color: rgb(${fontObj?.color})"
    }

    fun mapFontName(fontObj: FontStyle?): String{
        try {
            val fontArr = fontObj?.name?.split("-")?.toTypedArray()
            var fontName = fontArr?.get(0)
            // "OpenSans-Bold" becomes "Open Sans; font-weight:700; color: rgb(<color>)". A Georgia
            // name is served as Merriweather.
            fontName = fontName?.replace("OpenSans", "Open Sans")
            fontName = fontName?.replace("Georgia", "Merriweather")
            if(fontArr != null && fontArr.size == 2) {
                 fontName = when(fontArr[1]) {
                     "Thin" -> "$fontName; font-weight:100"
                     "Light" -> "$fontName; font-weight:300"
                     "ExtraLight" -> "$fontName; font-weight:200"
                     "Medium" -> "$fontName; font-weight:500"
                     "Regular" -> "$fontName; font-weight:400"
                     "SemiBold" -> "$fontName; font-weight:600"
                     "Bold" -> "$fontName; font-weight:700"
                     "ExtraBold" -> "$fontName; font-weight:800"
                     "Black" -> "$fontName; font-weight:900"
                     else -> "$fontName; font-weight:400"
                 }
            } else {
                fontName = "$fontName; font-weight:400"
            }

            return "$fontName; color: rgb(${fontObj?.color})"
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun isEmbeddedFont(jsonName: String?): Boolean{
        try {
            // Only the family before the first hyphen is matched, so any weight suffix of these
            // families counts as embedded.
            return when(jsonName?.split("-")?.toTypedArray()?.get(0)) {
                "McClatchySans", "LyonText", "McClatchySerif", "LyonTextItalic", "TheSun","McClatchySansText" -> true
                else -> false
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun setDeviceTags(html: String): String {
        // A smallest width of 640 dp or more is tagged as tablet, and anything narrower as phone.
        return html.replace("{{{Device.Type}}}", if (application.resources.configuration.smallestScreenWidthDp >= 640) "tablet" else "phone").replace("{{{Device.Platform}}}", "android")
    }

    private fun setHtmlTheme(html: String): String {
        val brandColour = appConfig?.app?.theme?.brandcolor ?: ""
        val accentColour = appConfig?.app?.theme?.secondarycolor ?: ""
        val brandColourRgb = "rgb(${hexToRgb(brandColour)}, ${hexToRgb(accentColour)})"
        return html.replace("{{{Theme.BrandColor}}}", brandColourRgb)
            .replace("{{{Theme.SecondaryColor}}}", brandColourRgb)
    }

    fun hexToRgb(hexString: String): String {
        return try {
            // A value containing a comma is taken as already in r,g,b form and returned unchanged.
            if (hexString.contains(",")) {
                hexString
            } else {
                // Each whitespace-separated token is turned into its own rgb(...), for example
                // "ff0000 00ff00" becomes "rgb(255,0,0) rgb(0,255,0)". A non-hex digit counts as
                // 0.
                hexString.split("\\s+".toRegex()).filter { s -> s.isNotBlank() }.joinToString(" ") { hexText ->
                    val len: Int = hexText.length
                    val data = IntArray(len / 2)
                    // An odd-length token reads past its end, and the Throwable catch then returns
                    // "rgb(0, 0, 0)".
                    for (i in 0 until len step 2) {
                        data[i / 2] = ((hexText[i].digitToIntOrNull(16) ?: 0) shl 4) + (hexText[i + 1].digitToIntOrNull(16) ?: 0)
                    }
                    data.joinToString(prefix="rgb(", separator = ",", postfix=")")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            "rgb(0, 0, 0)"
        }
    }

    internal fun processHtml(inputHtml: String, articleItem: ArticlesItem, templateData: TemplateData, mostReadArticles: String?, themeValue: String): String {
        var shiftedHtml = inputHtml
        shiftedHtml = addGoogleFonts(shiftedHtml)
        shiftedHtml = setAppShortCode(shiftedHtml)
        //Apply Font.
        shiftedHtml = applyFontsToContent(shiftedHtml, appConfig?.fonts)
        shiftedHtml = shiftedHtml.replace("{{{fontMultiplier}}}","1.0")
        shiftedHtml = shiftedHtml.replace("{{{DARKMODE}}}", themeValue)
        shiftedHtml = handleCommenting(shiftedHtml, articleItem)
        shiftedHtml = setHtmlTheme(shiftedHtml)

        // The loop stops at the first index with no placeholders, so index ends two past the last
        // filled one. With placeholders for 1 and 2, index 3 finds none and 4 is passed to
        // handleVideo and handleAdvert.
        var index = 1
        try {
            var shiftReplaced: Boolean
            // Keep filling placeholders for the next article index while any are still found
            do {
                shiftReplaced = false
                val articleKeys = listOf(
                    "Articles.Caption.$index",
                    "Articles.Category.$index",
                    "Articles.Headline.$index",
                    "Articles.SubHeadline.$index",
                    "Articles.Author.$index",
                    "Articles.AuthorEmail.$index",
                    "Articles.Time.$index",
                    "Article.Date.$index",
                    "Article.Date",
                    "Articles.Description.$index",
                    "Articles.Image.$index",
                    "Articles.Thumbnail.$index",
                    "Articles.ImageCredit.$index",
                    "Articles.Credit.$index",
                    "Articles.Summary.$index",
                    "Articles.AuthorImage.$index",
                    "Articles.TwitterHandle.$index",
                    "GoogleFonts",
                    "Fonts",
                    "Articles.AuthorImageStatus",
                    "Articles.Image.Icon",
                    "Articles.HasImage",
                    "Articles.Section"
                )
                for (key in articleKeys) {
                    if (shiftedHtml.contains("{{{$key}}}", ignoreCase = true)) {
                        // The check ignores case but replace does not, so only the exact-case
                        // placeholder is substituted.
                        getFieldValueFromArticle(key, index, articleItem, templateData)?.let {
                            shiftedHtml = shiftedHtml.replace("{{{$key}}}", it)
                        }
                        shiftReplaced = true
                    }
                }
                index++
            } while (shiftReplaced)

            shiftedHtml = handleVideo(articleItem, index, shiftedHtml)
            shiftedHtml = handleAdvert(articleItem, index, shiftedHtml)
            appConfig?.let{
                if(it.shouldDisplayInThisSection())
                    shiftedHtml = injectInThisSectionData(shiftedHtml)
                if(it.shouldDisplayMostReadSection() && mostReadArticles != null)
                    shiftedHtml = injectMostReadData(mostReadArticles, shiftedHtml)
            }
        }
        catch (e: IndexOutOfBoundsException)
        {e.printStackTrace()}
        return shiftedHtml
    }

    private fun setAppShortCode(html: String): String {
        return html.replace("{{{App.ShortCode}}}", appConfig?.app?.shortname ?: "")
    }

    protected fun handleCommenting(html: String, articleItem: ArticlesItem): String {
        var outHtml = html
        try {
            appConfig?.app?.viafouraWidgets?.run {
                if(!items.isNullOrEmpty()) {
                    val widgetsBody = JSONObject()
                    val gson = Gson()
                    val array = JSONArray()
                    items?.forEach {
                        // Each item goes through Gson and then JSONObject so that it nests as an
                        // object, not as an escaped string, in the items array.
                        array.put(JSONObject(gson.toJson(it)))
                    }

                    widgetsBody.put("items", array)
                    val widgetScript = "<script>window._psWidgetsBody = JSON.stringify($widgetsBody);</script>"
                    val loaderScript = "<script src=\"${widgetloaderURL}\"></script>"
                    // This is replaced only when items is non-empty; on any failure the input HTML
                    // is returned as is.
                    outHtml = html.replace("<!--{{{WIDGETS.BODY}}}-->", "$widgetScript$loaderScript")
                }
            }
        } catch(e: Throwable) {
            e.printStackTrace()
        }

        return outHtml
    }

    internal fun setMetering(baseHtml: String, articleItem: ArticlesItem): String {
        val articleAccessLevelMap = appConfig?.let { AccessArticleHelper.getArticleAccessLevels(it, articleItem) }
        val config = articleAccessLevelMap?.get("free_trail") as FreeTrial?
        val isLoggedIn = articleAccessLevelMap?.get("signed_in") == true
        val hasSubscription = articleAccessLevelMap?.get("has_subscriptions") == true

        val hasAccess = (articleAccessLevelMap?.get("has_access") == true)
        val loginState = if (if(isLoggedIn) hasAccess else  hasAccess) {
            "loggedin"
        } else {
            "loggedout"
        }
        // loginState follows hasAccess, while this value follows sign-in alone.
        val actualLoginState = if (isLoggedIn) {
            "loggedin"
        } else {
            "loggedout"
        }

        // The value is empty when there is access or a subscription. With no config, every flag is
        // false, giving "loggedout" and "exceded".
        val meteringState = if (hasAccess || hasSubscription) {
            ""
        } else {
            "exceded"
        }

        return baseHtml.replace("{{{User.LoginState}}}", loginState)
            .replace("{{{ActualLoginState}}}", actualLoginState)
            .replace("{{{User.MeteringExceded}}}", meteringState)
            .replace("{{{Metering.CSS}}}", config?.articlemeteringcss ?: "")
            .replace("{{{Metering.Metered.button}}}", config?.articlesmeteredbutton ?: "")
            .replace("{{{Metering.Metered.label}}}", config?.articlesmeteredlabel ?: "")
            .replace("{{{Metering.Metered.linklabel}}}", config?.articlesmeteredlinklabel ?: "")
            .replace("{{{Metering.Premium.button}}}", config?.articlespremiumbutton ?: "Subscriber Only")
            .replace("{{{Metering.Premium.label}}}", config?.articlespremiumlabel ?: "This page is available to subscribers and code users only.")
            .replace("{{{Metering.Premium.linklabel}}}", config?.articlespremiumlinklabel ?: "Click here to sign in, subscribe or use the paper loyalty code")
            .replace("{{{Articles.AccessLevel}}}", AccessLevelType.enumValue(AccessLevelType.stringValue(appConfig?.subscriptions?.freetrial?.meterfreearticles ?: false,
                articleItem.contentAccessLevel, appConfig?.app?.contentAccessLevel)))
    }
}
