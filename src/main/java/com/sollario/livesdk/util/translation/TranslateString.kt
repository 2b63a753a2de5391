/*
 * Keeps one process-wide table of English UI strings keyed by identifier and resolves lookups
 * against it, returning the key itself when nothing matches. The table starts from built-in
 * defaults. It can be changed at run time one entry at a time or by merging a whole map, and its
 * current contents can be exported as a JSON object string. All methods work through one accessor
 * on the same mutable map. Any change made through one method is therefore visible to all the
 * others from then on, with later writes replacing earlier values for the same key.
 */
package com.sollario.livesdk.util.translation

import org.json.JSONObject

/**
 * The private constructor leaves no way to create an instance, so the companion object is the only
 * entry point and holds the single shared table.
 */
class TranslateString private constructor()
{
    /**
     * Companion members behave like static functions, so one table exists for the class and every
     * caller in the process shares it, rather than each screen or request having its own.
     */
    companion object {
        /**
         * The map is built with hashMapOf, so iteration and JSON order follow hashing, not the
         * order written here. When a key appears more than once in this list, the later pair
         * replaces the earlier one: searchForATopic ends up as Search Topics rather than Search
         * for a topic..., while currentlyListening, search, subscribeNow and
         * turnOnNotificationMessage repeat with the same text. Values are stored as written;
         * placeholders such as %@ in pageCounter and trailing spaces are not processed here.
         */
        private val translationsMap = hashMapOf(
            "articleBookmarked" to "Article bookmarked...",
            "changeDate" to "Change Date",
            "currentlyListening" to "Currently Listening",
            "pickStartDate" to "Pick start date",
            "selectDate" to "Select a Date",
            "endDate" to "End Date",
            "startDate" to "Start Date",
            "breakingNews" to "BREAKING NEWS",
            "advertisementHeadline" to "ADVERTISEMENT",
            "addToQueue" to "Add to queue",
            "confirmSkipOnAccount" to "Are you sure you want to skip? If you don't already have an account, you will not be able to access this subscription on other devices.",
            "cancel" to "Cancel",
            "changeDataUsage" to "Change your data usage settings in the app below",
            "dataUsage" to "Data Usage",
            "chooseYourTopics" to "Choose your topics from the list below, this will populate the content in the app",
            "clearCache" to "Clear app data",
            "clearCacheWarning" to "Clearing the cache will delete all stored data including your bookmarks, are you sure?",
            "clear" to "Clear",
            "completed" to "Completed",
            "contentNotFound" to "Content Not Found",
            "currentlyListening" to "Currently Listening",
            "deletingAccount" to "Deleting Account",
            "deletingArticleBookmark" to "Removing bookmark...",
            "dismiss" to "Dismiss",
            "done" to "Done",
            "enableNotificationsInfo" to "Enable notifications to stay on top of important stories of the day.",
            "enterShortcode" to "Enter Short Code...",
            "enterNewShortcode" to "Enter a new short code",
            "errorLoadingApplication" to "Error Loading Application",
            "errorLoadingContent" to "Error Loading Content",
            "followAll" to "Follow all",
            "followTopics" to "Follow topics",
            "follow" to "Follow",
            "getNewsAlert" to "Get news alerts",
            "goToQueue" to "Go to queue",
            "loggedIn" to "Logged In",
            "myTopics" to "Choose your Topics",
            "nowPlaying" to "NOW PLAYING",
            "next" to "Next",
            "notSubscribedYet" to "Not subscribed yet?",
            "notice" to "Notice",
            "ok" to "OK",
            "or" to "Or",
            "personalizeReadingExperience" to "Personalise your reading experience when reading editions inside the app.",
            "editionsSettings" to "Edition Settings",
            "playNow" to "Play Now",
            "player" to "Audio Player",
            "playerDescription" to "Choose your audio content you want to play",
            "playerParagraph" to "Paragraph",
            "checkInternetConnection" to "Please check your internet connection and try again.\nTap to retry",
            "tryAgainLater" to "Please try again later",
            "previous" to "Previous",
            "readMoreArticles" to "Read More Articles",
            "registering" to "Registering",
            "registrationDone" to "Done",
            "pageCounter" to "Page: %@",
            "noResults" to "No results for",
            "errorLoadingWithValue" to "Error Loading: ",
            "buildNumberLabel" to "Build Number: ",
            "registrationSuccessful" to "Registration Successful",
            "remove" to "Remove",
            "resume" to "Resume",
            "retry" to "Retry",
            "searchTopics" to "Search Topics",
            "searchForATopic" to "Search for a topic...",
            "searchForArticleTopics" to "Search for articles, topics and much more...",
            "search" to "Search",
            "selectAll" to "Select All",
            "selectADate" to "Select a Date",
            "selectOption" to "Select an option",
            "select" to "Select",
            "shortCode" to "Short Code",
            "signIn" to "Sign In",
            "skip" to "Skip",
            "subscribeNow" to "Subscribe Now",
            "goneWrongLoading" to "Something has gone wrong loading products. Please try again",
            "goneWrongTryAgain" to "Something went wrong, please try again.",
            "goneWrongInternet" to "Something went wrong. Please check your internet connection and try again.",
            "goneWrongTryLater" to "Something went wrong. Please try again later.",
            "goneWrongTry" to "Something went wrong. Please try again",
            "submit" to "Submit",
            "subscribe" to "Subscribe",
            "subscribed" to "Subscribed",
            "tapToRetry" to "Tap to retry",
            "downloadWithoutInternet" to "The next time you're online, try downloading some content that you can view without an internet connection in the My Content tab.",
            "bookmarkArticle" to "To add to this list, tap on the bookmark icon so you can continue reading your articles.",
            "bookmarkPages" to "To add to this list, tap on the bookmark icon so you can continue reading your pages",
            "bookmarkVideos" to "To add to this list, tap on the bookmark icon so you can continue watching your videos.",
            "downloadPodcasts" to "To add to this list, tap on the download icon so you can continue listening your podcasts.",
            "downloadPuzzles" to "To add to this list, tap on the bookmark icon so you can continue playing your puzzles.",
            "downloadPapers" to "To add to this list, tap on the download icon so you can continue reading your papers.",
            "tryAgain" to "Try again",
            "continueText" to "Continue",
            "upNext" to "UP NEXT",
            "unfollowAll" to "Unfollow all",
            "unfollow" to "Unfollow",
            "videoUnavailable" to "Video Unavailable",
            "viewMore" to "View More",
            "problemRemovingDetails" to "We're having a problem removing your details at this time",
            "cancelWithAppleGoogle" to "While your account has been deleted, your in-app subscription is still active and will need to be cancelled with Apple/Google",
            "deleteStoredData" to "Yes, delete all stored data",
            "improveReadingExperience" to "You can improve your reading experience by selecting topics, which you can reorder to suit your needs",
            "noSavedPages" to "You don't have any saved pages",
            "noSavedArticles" to "You don’t have any saved articles",
            "noSavedPapers" to "You don’t have any saved papers",
            "noSavedPodcasts" to "You don’t have any saved podcasts",
            "noSavedPuzzles" to "You don’t have any saved puzzles",
            "noSavedVideos" to "You don’t have any saved videos",
            "notFollowingTopics" to "You're not following any topics...",
            "userOffline" to "You're offline",
            "detailsRemoved" to "Your details have now been removed",
            "readingPreferencesEditionTabTitle" to "Paper",
            "readingPreferencesLiveTabTitle" to "Live News",
            "readingPreferencesDescription" to "Choose the view that you would like to see when you launch the app. This can be changed later in Settings.",
            "settingsMobileData" to "Mobile data while downloading",
            "autoDeleteEditionsAfter" to "Auto delete editions after",
            "topicSelectorFollowingTopics" to "Following",
            "topicSelectorNotFollowingTopics" to "Not Following",
            "topicSelectorSave" to "Save",
            "topicSelectorReorder" to "Reorder",
            "topicSelectorError" to "Error loading topics",
            "clearCacheTime3Days" to "3 Days",
            "clearCacheTime7Days" to "7 Days",
            "clearCacheTime14Days" to "14 Days",
            "clearCacheTime21Days" to "21 Days",
            "clearCacheTime30Days" to "30 Days",
            "clearCacheTimeDoNotDelete" to "Do not delete",
            "subscribeNow" to "Subscribe Now",
            "readingPreferencesLiveDescription" to "A regularly updated live feed experience that can be customised to show only the topics you care about most",
            "readingPreferencesEditionDescription" to "A digital version of the printed newspaper, which includes extra content sections exclusively for subscribers.",
            "puzzleBookmarked" to "Puzzle bookmarked",
            "deletingPuzzleBookmark" to "Removing bookmark",
            "downloadEditionsWhileReading" to "Download editions while reading",
            "search" to "Search",
            "searchForATopic" to "Search Topics",
            "readingPreferencesTitle" to "Reading Preferences",
            "searchTopicsPush" to "Search topics here…",
            "chooseTopicsPush" to "Choose the topics you wish to receive push notifications about to always keep up to date, to turn off all notifications you need to do this via your device notification settings. ",
            "offlineErrorMessage" to "You are currently offline. Please connect to a Wi-Fi network and try again.",
            "username" to "Email",
            "password" to "Password",
            "login" to "Login",
            "logout" to "Logout",
            "forgotPassword" to "Forgotten Password?",
            "usePaperCode" to "Use Paper Code",
            "downloadingPodcast" to "Downloading podcast...",
            "deletingPodcast" to "Deleting podcast...",
            "PoweredBySollaRio" to "Powered by Newsdesk Labs",
            "pushNotifications" to "Push Notifications",
            "turnOnNotification" to "Turn on Notifications",
            "turnOnNotificationMessage" to "You don’t have notifications turned on. Allow notifications via your phone settings via the button below.",
            "lastUpdated" to "Last Updated",
            "turnOnNotificationMessage" to "You don’t have notifications turned on. Allow notifications via your phone settings via the button below.",
            "clearAppDataIndicator" to "Deleting app data...",
            "fitToWidth" to "Fit to Width",
            "fitToWidthDescription" to "Select this option if you want your edition to always be 100% width of the screen and scroll down. Disabled will always show the full content to your screen height.",
            "doublePageInLandscape" to "Double page in landscape",
            "doublePageInLandscapeDescription" to "When viewing the edition in landscape this option will always put it into double page mode.",
            "readMore" to "Read more",
            "readLess" to "Read less",
            "listenNow" to "Listen Now",
            "disappearNavigationBarInEdition" to "Disappearing navigation bars in Editions",
            "disappearNavigationBarInEditionDescription" to "Top and bottom navigation bars will disappear when interacting with the page to give full screen real-estate to the content.",
            "darkModeSettingsTitle" to "Choose to view the app in dark or light mode or use your device preference. This can be changed later in settings.",
            "darkModeSystemPreference" to "Device Preference",
            "darkMode" to "Dark Mode",
            "deleteAccount" to "Delete Account",
            "updateTitleText" to "App update required",
            "updatedescriptionText" to "Please update the app to continue.",
            "updateButtonTitle" to "Update",
            "commentingErrorProfileRequiredTitle" to "Before you continue",
            "commentingErrorProfileRequiredDescription" to "We need your first and last name in order to leave a comment, click the button below to set this up.",
            "commentingErrorProfileRequiredOkButton" to "Set up now",
            "commentingErrorProfileRequiredCancelButton" to "Cancel",
            "commentingErrorTitle" to "Error",
            "commentingErrorDescription" to "Something went wrong.  Please check your profile is correct, click the button below to do this.",
            "commentingErrorOkButton" to "Open profile",
            "commentingErrorCancelButton" to "Cancel",
            "commentingLoading" to "Loading...",
            "tapToOpenEmbed" to "Tap to open embed",
            "kioskSelectorTitle" to "Choose Your Region",
            "kioskSelectorDescription" to "Choose one region from the list below, this will populate the content in the app. You can change this in settings.",
            "kioskSelectorConfirm" to "Next",
            "errorLoadingkioskSelector" to "Error Loading Content",
            "loginNotRecognised" to "Sorry, you have not been logged in as the email address or password you entered has not been recognised",
            "todaysSupplements" to "Today's Supplements"
        )

        /**
         * Returns the live backing map, not a copy, so a caller that writes into it changes what
         * getTranslation returns for everyone. The other companion methods also read and write
         * through this accessor rather than the field.
         */
        fun getTranslationsMap(): HashMap<String, String> {
            return translationsMap
        }

        /**
         * Resolves a key in up to three steps and never returns null. An unknown key comes back
         * unchanged, so a caller can put the result straight into a label and at worst shows the
         * key.
         */
        fun getTranslation(toTranslate:String) : String {
            // Tries an exact match first, then the key lowercased, then returns the input itself.
            // Most stored keys are camelCase, so the lowercase step only helps when the stored key
            // is already all lowercase. OK has no exact match, but ok maps to OK; Cancel falls
            // through to cancel and returns Cancel. ChangeDate becomes changedate, which matches
            // nothing because the stored key is changeDate, so ChangeDate is returned. lowercase()
            // uses the root locale, so the result does not depend on device language.
            return getTranslationsMap()[toTranslate] ?: getTranslationsMap()[toTranslate.lowercase()] ?: toTranslate
        }

        /**
         * Inserts or overwrites a single entry. A key that already exists, whether a default or an
         * earlier override, simply takes the new text, and both strings are stored as given.
         */
        fun addTranslation(key: String, translation: String){
            // The write goes straight into the shared map. Adding cancel as X makes both
            // getTranslation("cancel") and getTranslation("Cancel") return X, the second through
            // the lowercase fallback.
            getTranslationsMap()[key] = translation
        }

        /**
         * Merges rather than replaces: every key in map overwrites its current value and new keys
         * are added, while keys absent from map keep their existing text. For example, passing a
         * map holding only cancel to Annuler changes that one entry and leaves every other default
         * in place.
         */
        fun setTranslations(map: HashMap<String, String>){
            // putAll copies the entries at call time, so later changes to the passed map do not
            // reach the table.
            getTranslationsMap().putAll(map)
        }

        /**
         * Serializes the whole current table, defaults plus every change made so far, as one flat
         * JSON object of key to text. org.json escapes quotes and control characters, so the
         * newline in checkInternetConnection appears as \n inside the string. Key order follows
         * HashMap iteration, not the order in which the keys were declared.
         */
        fun getTranslationsAsJson(): String {
            // A new JSONObject is built on each call, so the string reflects the table at that
            // moment, and calls made before and after addTranslation or setTranslations return
            // different text.
            return JSONObject(getTranslationsMap()).toString()
        }
    }
}
