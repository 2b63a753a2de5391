/*
 * Holds one feed's article cards with its feed guid, data item, card type and category.
 */
package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.DataItem
import com.sollario.livesdk.data.model.ArticleCardData

data class CardsToRender(val feedGuid: String, val dataItem: DataItem, val cardType: String,val category: String, var articleCards: ArrayList<ArticleCardData>)
