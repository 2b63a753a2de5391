package com.sollario.livesdk.util

import android.content.Context
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.reader_sdk.util.PSUtils

/**
 * Handles podcast share message and subject templating with placeholder substitution.
 * 
 * Supported placeholders:
 * - {{{PUBLICATION_NAME}}} - Name from app configuration
 * - {{{APP_NAME}}} - Application name
 * - {{{SUBSCRIBE_URL}}} - URL from subscribe login page configuration
 * - {{{PODCAST_TITLE}}} - Podcast show title
 * - {{{EPISODE_TITLE}}} - Title of the current episode
 * - {{{EPISODE_LINK}}} - Episode share link (priority: episodeShareLink, fallback: enclosure)
 * - {{{EPISODE_DESCRIPTION}}} - Description of the current episode
 */
class PodcastShareTemplate(
    private val context: Context,
    private val appConfig: AppConfig?,
    private val episode: PodcastEpisode
) {
    companion object {
        /**
         * Default template for podcast share messages
         */
        private const val DEFAULT_MESSAGE = "I listened to this {{{PODCAST_TITLE}}} episode on the {{{APP_NAME}}} app and thought you'd be interested.\n{{{EPISODE_TITLE}}}\n{{{EPISODE_LINK}}}\nFor more great content like this subscribe to the {{{APP_NAME}}} app here: {{{SUBSCRIBE_URL}}}"

        /**
         * Default template for podcast share subjects
         */
        private const val DEFAULT_SUBJECT = "{{{EPISODE_TITLE}}}"

        /**
         * Regex pattern to match template placeholders like {{{PLACEHOLDER_NAME}}}
         */
        private val PLACEHOLDER_REGEX = """\{\{\{(\w+)\}\}\}""".toRegex()
    }

    /**
     * Replacement map for all placeholders
     * Built lazily on first use
     */
    private val replacementMap: Map<String, String> by lazy {
        // Built once, so the values are fixed at first use. Missing config values become empty
        // strings, and EPISODE_LINK falls back to the enclosure when the share link is empty.
        mapOf(
            "PUBLICATION_NAME" to (appConfig?.app?.name ?: ""),
            "APP_NAME" to (PSUtils.getApplicationName(context) ?: ""),
            "SUBSCRIBE_URL" to (appConfig?.subscriptions?.loginpage?.subscribeurl ?: ""),
            "PODCAST_TITLE" to episode.podcastTitle,
            "EPISODE_TITLE" to episode.title,
            "EPISODE_LINK" to (if (episode.episodeShareLink.isNotEmpty()) episode.episodeShareLink else episode.enclosure),
            "EPISODE_DESCRIPTION" to episode.description
        )
    }

    /**
     * Create the podcast share message using config template or default
     */
    fun createMessage(): String {
        // An empty configured template counts as absent, and the default is used.
        val templateMessage = appConfig?.app?.podcastMessageTemplate?.takeIf { it.isNotEmpty() } 
            ?: DEFAULT_MESSAGE
        return replacePlaceholders(templateMessage)
    }

    /**
     * Create the podcast share subject using config template or default  
     */
    fun createSubject(): String {
        val templateSubject = appConfig?.app?.feedSubjectTemplate?.takeIf { it.isNotEmpty() }
            ?: DEFAULT_SUBJECT
        return replacePlaceholders(templateSubject)
    }

    /**
     * Replace all template placeholders with actual values
     * Only replaces known placeholders, leaves unknown ones unchanged
     */
    private fun replacePlaceholders(template: String): String {
        // Only names made of word characters match, so "{{{ NAME }}}" is left as it is.
        // Substituted text is inserted literally and not scanned again, so a title holding "$" or
        // a placeholder comes out unchanged.
        return PLACEHOLDER_REGEX.replace(template) { matchResult ->
            val placeholder = matchResult.groupValues[1]
            // Unknown names keep their full braced text.
            replacementMap[placeholder] ?: matchResult.value
        }
    }

}
