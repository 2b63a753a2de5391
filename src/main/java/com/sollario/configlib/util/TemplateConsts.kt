/*
 * Groups the strings and numbers shared by the configuration templates into nested holder classes.
 * Each holder exposes const values through a companion object, so callers reach them as
 * TemplateConsts.TemplateAction.ACTION_SHARE without an instance. The holders cover file names,
 * preference keys, setting values and flags, item types, states and actions, and TemplateFonts
 * lists five font roles as an enum. TemplateTextSize is the only holder with logic: it maps text
 * size scale factors to their names and back. Several strings recur across holders, such as
 * "login" and "helper", so a value alone does not tell which holder it came from.
 */
package com.sollario.configlib.util

open class TemplateConsts {

    /**
     * File names, kept apart from the key names in TemplateCustomPrefKeys.
     */
    open class TemplateCustomPrefs {
        companion object {
            const val FILE_TEMPLATE_PREFS = "templatePrefs"
            const val FILE_LOW_RES_EDITIONS = "lowResEditions"
        }
    }

    /**
     * Only the string value is what gets saved and looked up, not the constant name, so editing a
     * string leaves values written under the old one unreachable by that key.
     */
    open class TemplateCustomPrefKeys {
        companion object {
            const val PREF_PREVIOUSLY_OPENED = "previouslyOpened"
            const val PREF_7_3_6_CACHE_UPDATE = "7.3.6_cacheUpdate"
            /**
             * The constant name and its string read differently; code and stored data both go by
             * the string "allowDownloadsOnCellular".
             */
            const val PREF_LIMIT_DOWNLOAD_TO_WIFI = "allowDownloadsOnCellular"
            const val PREF_DELETE_EDITIONS_OLDER_THAN = "deleteEditionsOlderThan"
            const val PREF_DOWNLOAD_WHILE_READING = "downloadWhileReading"
            const val PREF_PROMPT_DOWNLOAD_WHILE_READING = "promptDownloadWhileReading"
            const val PREF_TEXT_SIZE = "prefTextSize"
            const val PREF_IS_DEBUG_MODE = "isDebugMode"
            /**
             * As with PREF_LIMIT_DOWNLOAD_TO_WIFI, the string "usePreviewMode" is what counts,
             * whatever the constant name says.
             */
            const val PREF_IS_PUBLISHED_MODE = "usePreviewMode"
            const val PREF_USE_LOW_RES_IMAGES = "useLowResImages"
            const val PREF_ENABLE_DOUBLE_TAP_TO_ZOOM = "enableDoubleTapToZoom"
            const val PREF_APPCODE_CACHE_KEY = "appCodeCacheKey"
        }
    }

    /**
     * The four text size strings here are a separate set from the lowercase names in
     * TemplateTextSize, so "textSizeLarge" never equals "large".
     */
    open class TemplateCustomValues {
        companion object {
            const val TEXT_SIZE_XLARGE = "textSizeXLarge"
            const val TEXT_SIZE_LARGE = "textSizeLarge"
            const val TEXT_SIZE_MEDIUM = "textSizeMedium"
            const val TEXT_SIZE_SMALL = "textSizeSmall"
            const val FLAGS_DEBUG = "debug"
            const val FLAGS_FORCE_CLEANUP = "forceCleanup"
            const val FLAGS_ENABLE_DOUBLE_TAP = "enableDoubleTap"
            const val FLAGS_DOWNLOAD_LOW_RES_IMAGES = "downloadLowResImages"
            const val FLAGS_DOWNLOAD_WIFI_ONLY = "downloadOnWifiOnly"
            /**
             * Same string as PREF_DOWNLOAD_WHILE_READING, so the two compare equal.
             */
            const val FLAGS_DOWNLOAD_WHILE_READING = "downloadWhileReading"
            const val FLAGS_USE_PUBLISHED = "usePublishedEditions"

            const val FLAG_SET_PAGE_BROWSER_ON_LAUNCH = "setPageBrowserOnLaunch"
            const val FLAG_AUTO_DELETE_DOWNLOADS = "autoDeleteDownloads"
        }
    }

    /**
     * TYPE_LOGIN, TYPE_REGISTER_ACCOUNT, TYPE_PRIVACY_OPTIONS and TYPE_HELPER share their strings
     * with actions in TemplateAction.
     */
    open class TemplateCustomItemTypes {
        companion object {
            const val TYPE_CONTACT = "contact"
            const val TYPE_BROWSER = "browser"
            const val TYPE_DEBUG_DETAILS = "debugDetails"
            const val TYPE_EDITION_UPDATE = "editionUpdate"
            const val TYPE_EDITION_STORAGE = "editionStorage"
            const val TYPE_DEVELOPER = "developer"
            const val TYPE_WEBVIEW = "webview"
            const val TYPE_ACCESS_EXPIRED = "accessExpired"
            const val TYPE_OLD_CONTENT = "oldContent"
            const val TYPE_WORKING = "workingDialog"
            const val TYPE_LOGO = "logo"
            const val TYPE_LOGO_BOOKMARK = "bookmarkLogo"
            const val TYPE_DATE = "date"
            const val TYPE_DATE_BOOKMARK = "bookmarkDate"
            const val TYPE_EDITVIEW = "editView"
            const val TYPE_DATA = "data"
            const val TYPE_VIEW = "view"
            const val TYPE_TEXTVIEW = "textView"
            const val TYPE_ICON = "icon"
            const val TYPE_BUTTON_TEXT = "textButton"
            const val TYPE_DIVIDER = "divider"
            const val TYPE_PDFFRAGMENT = "pdfFragment"
            const val TYPE_SECTION = "section"
            const val TYPE_SECTION_BOOKMARK = "bookmarkSection"
            const val TYPE_TOGGLE = "toggleItem"
            const val TYPE_HELPER = "helper"
            const val TYPE_VIDEO_BRIGHTCOVE = "brightcove"
            const val TYPE_KEYLINE_VERTICAL = "verticalKeyline"
            const val TYPE_RADIO_GROUP = "radioGroup"
            const val TYPE_RADIO_ITEM = "radioItem"
            const val TYPE_TEXTSIZE = "textsize"
            const val TYPE_TEXTSIZE_SLIDER = "textsizeslider"
            const val TYPE_ERROR = "errorMessage"
            const val TYPE_SUBMENU = "submenu"
            const val TYPE_LOGIN = "login"
            const val TYPE_REGISTER_ACCOUNT = "registerAccount"
            const val TYPE_PRIVACY_OPTIONS = "privacyOptions"
            const val TYPE_DEBUG_APPCODE = "appShortCode"
            const val TYPE_CUSTOM = "custom"
        }
    }

    /**
     * The entries carry no data beyond name and ordinal, and ordinals follow this declaration
     * order.
     */
    enum class TemplateFonts {
        FONT_HEADLINE,
        FONT_SUBHEADLINE,
        FONT_DESCRIPTION,
        FONT_TITLE,
        FONT_SUBTITLE
    }

    open class TemplateTextSize {
        companion object {
            /**
             * Scale factors with medium as 1.0; nameToSize repeats these numbers as literals, so a
             * change here must be made there too.
             */
            const val TEXT_SIZE_SMALL = 0.85f
            const val TEXT_SIZE_MEDIUM = 1.0f
            const val TEXT_SIZE_LARGE = 1.5f
            const val TEXT_SIZE_XLARGE = 2.0f

            /**
             * sizeToName returns these names and nameToSize accepts them, but both spell them as
             * literals rather than using these constants.
             */
            const val TEXT_SIZE_NAME_SMALL = "small"
            const val TEXT_SIZE_NAME_MEDIUM = "medium"
            const val TEXT_SIZE_NAME_LARGE = "large"
            const val TEXT_SIZE_NAME_XLARGE = "extra-large"

            /**
             * Matches by exact Float equality, so only the three non-medium constants hit a
             * branch; any other value, such as 1.2f or 0.9f, falls to "medium".
             */
            fun sizeToName(size: Float): String {
                return when(size) {
                    TEXT_SIZE_LARGE -> "large"
                    TEXT_SIZE_SMALL -> "small"
                    TEXT_SIZE_XLARGE -> "extra-large"
                    else -> "medium"
                }
            }

            /**
             * Any unknown or differently cased name, such as "Large", yields 1.0F, so
             * nameToSize(sizeToName(x)) gives 1.5F for x = 1.5F but 1.0F for x = 1.2F.
             */
            fun nameToSize(name: String): Float {
                return when(name) {
                    "large" -> 1.5F
                    "small" -> 0.85F
                    "extra-large" -> 2F
                    else -> 1.0F
                }
            }
        }
    }

    open class TemplateCustomStates {
        companion object {
            const val STATE_UPDATE_ON_EDITION_CHANGE = "UpdateOnEditionChange"
            const val STATE_SHOW_WHEN_PUSHED = "ShowWhenPushed"
            const val STATE_SHOW_WHEN_SECTION_ARTICLE_SELECTED = "ShowWhenSectionArticleSelected"
        }
    }

    /**
     * Casing is mixed, as in "Share" against "toggleTts", and String equality is case-sensitive,
     * so each must be matched exactly as written.
     */
    open class TemplateAction {
        companion object {
            const val ACTION_NONE = "None"
            const val ACTION_SHARE = "Share"
            const val ACTION_PRINT = "Print"
            const val ACTION_GO_TOSECTION = "BackToSection"
            const val ACTION_GO_TOSECTION_PDF = "BackToSectionPdf"
            const val ACTION_GO_HOME = "Home"
            const val ACTION_SETTINGS = "Settings"
            const val ACTION_DISMISS_SETTINGS = "DismissSettings"
            const val ACTION_OPEN_MYCONTENT = "MyContent"
            const val ACTION_DISMISS_BOOKMARKS = "DismissBookmarks"
            const val ACTION_BOOKMARKS_DISMISSED = "bookmarksDismissed"
            const val ACTION_SELECT_EDITION = "SelectEdition"
            const val ACTION_SELECT = "Select"
            const val ACTION_OPEN_EDITIONS = "Editions"
            const val ACTION_CHANGE_TITLE = "ChangeTitle"
            const val ACTION_TOGGLE_BOOKMARK = "Bookmark"
            const val ACTION_TOGGLE_TTS = "toggleTts"
            const val ACTION_TOGGLE_EDITIONS_VISIBILITY = "ToggleEditionsVisibility"
            const val ACTION_TOGGLE_TEXT_SIZE = "toggleTextSize"
            const val ACTION_SUBSCRIBE = "Subscribe"
            const val ACTION_LOGIN = "login"
            const val ACTION_REGISTER_ACCOUNT = "registerAccount"
            const val ACTION_PRIVACY_OPTIONS = "privacyOptions"
            const val ACTION_BACK_NAVIGATION = "BackNavigationController"
            const val ACTION_CLICKED_ARTICLE_IMAGE = "clickedImage"
            const val ACTION_RESTORE_PURCHASES = "restorePurchases"
            const val ACTION_DELETE_ALL_DATA = "deleteAllData"
            /**
             * Shares the string "helper" with TYPE_HELPER.
             */
            const val ACTION_OPEN_HELPERSCREENS = "helper"
        }
    }
}
