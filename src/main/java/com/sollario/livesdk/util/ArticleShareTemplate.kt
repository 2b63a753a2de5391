/*
 * Builds the share message and subject text for an article. For feed articles, a non-empty
 * template from the app config takes priority; every other case uses the default template.
 * Whichever template is chosen then passes through setShareText, which fills its placeholders from
 * the app config, the application name and the article.
 */
package com.sollario.livesdk.util

import android.content.Context

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.util.ShareTemplate
import com.sollario.timessdk.util.SharedTypes

class ArticleShareTemplate(context: Context, private val appConfig: AppConfig, val article: ArticleShare) : ShareTemplate(context) {

    override fun createMessage(sharedType: SharedTypes): String {
        val msg = when(sharedType){
            SharedTypes.FeedArticle -> {
                // A missing app section and an empty template both count as absent, so either one
                // falls back to the default.
                if(appConfig.app?.feedArticleMessageTemplate.isNullOrEmpty()){
                    getMsgDefault()
                }else{
                    appConfig.app?.feedArticleMessageTemplate.orEmpty()
                }
            } else -> {
                getMsgDefault()
            }
        }
        return setShareText(msg)
    }

    override fun createSubject(sharedType: SharedTypes): String {
        val msg = when(sharedType){
            SharedTypes.FeedArticle -> {
                if(appConfig.app?.feedSubjectTemplate.isNullOrEmpty()){
                    getSubjectDefault()
                }else{
                    appConfig.app?.feedSubjectTemplate.orEmpty()
                }
            } else -> {
                getSubjectDefault()
            }
        }
        return setShareText(msg)
    }

    /**
     * The template is filled by replacePlaceholders, with null passed as its fifth argument; a
     * missing config name or subscribe URL becomes an empty string.
     */
    override fun setShareText(msg: String): String {
        var template = msg

        val appName = appConfig.app?.name ?: ""
        // The short name is the application name that PSUtils reads from the context, while
        // appName comes from the config.
        var appNameShort = PSUtils.getApplicationName(context) ?: ""
        var loginShort =  appConfig.subscriptions?.loginpage?.subscribeurl ?: ""
        val articleHeadline =  article.headline
        var articleShortUrl = article.shareLink
        return replacePlaceholders(template, appNameShort, appName, loginShort, null, articleHeadline, articleShortUrl)
    }
}
