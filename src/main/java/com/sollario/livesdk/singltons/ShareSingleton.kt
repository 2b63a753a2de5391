/*
 * Shares an article or a podcast episode through an ACTION_SEND chooser. The subject and body text
 * come from template objects built from the given context and config. Both methods take the same
 * path: build the template, derive the subject and message, set the text/html type, then launch
 * the chooser through the passed context. The class holds no state, and one lazily created
 * instance is exposed through the companion.
 */
package com.sollario.livesdk.singltons

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.model.PodcastEpisode
import com.sollario.livesdk.util.ArticleShare
import com.sollario.livesdk.util.ArticleShareTemplate
import com.sollario.livesdk.util.PodcastShareTemplate
import com.sollario.timessdk.util.SharedTypes

class ShareSingleton private constructor() {

    fun share(context: Context, appConfig: AppConfig, articlesItem: ArticleShare) {
        val articleShare = ArticleShareTemplate(context, appConfig, articlesItem)
        val subject = articleShare.createSubject(SharedTypes.FeedArticle)
        val message = articleShare.createMessage(SharedTypes.FeedArticle)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/html"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        ContextCompat.startActivity(context, Intent.createChooser(intent, "ShareWith"), null)
    }

    fun sharePodcast(context: Context, appConfig: AppConfig?, episode: PodcastEpisode) {
        val podcastShare = PodcastShareTemplate(context, appConfig, episode)

        val subject = podcastShare.createSubject()
        val message = podcastShare.createMessage()
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/html"
        // An empty podcast subject is left out rather than sent as a blank extra, whereas the
        // article subject is always added.
        if (subject.isNotEmpty()) intent.putExtra(
            Intent.EXTRA_SUBJECT, subject
        )
        intent.putExtra(Intent.EXTRA_TEXT, message)

        ContextCompat.startActivity(context, Intent.createChooser(intent, "ShareWith"), null)
    }

    companion object {
        /**
         * By default, lazy initializes under synchronization, so concurrent first access still
         * creates one instance.
         */
        val instance by lazy { ShareSingleton() }
    }
}
