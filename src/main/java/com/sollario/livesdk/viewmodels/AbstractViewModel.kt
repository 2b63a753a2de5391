/*
 * Contract for a view model that shares content, exposes its app configuration, and creates or
 * refreshes an ElementsPlayer for an article card.
 */
package com.sollario.livesdk.viewmodels

import android.content.Context
import com.quadator.connatixplayersdk.external.ElementsPlayer
import com.sollario.livesdk.Shareable
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.model.ArticleCardData

interface AbstractViewModel {
    fun pressedShare(
        shared : Shareable,
        context : Context
    )
    fun getAppConfigFromModel(): AppConfig?
    fun createPlayer(
        context : Context,
        cardData : ArticleCardData? = null,
        size : Pair<Int, Int>,
    ) : ElementsPlayer?
    fun updatePlayer(
       connatixPlayer : ElementsPlayer,
       cardData : ArticleCardData,
       onUpdated : () -> Unit,
    )
}
