/*
 * Builds a PublishedEditionsModel from a JSON array of dated edition groups, stamping each edition
 * with applicationGuid and each pullout with its edition's GUID. parse picks the path from
 * maxCount. A positive value walks the JSON tree and stops once that many editions are collected.
 * Zero or a negative value, the default being -1, lets Gson map the whole string at once.
 * Non-string input yields null, and so does any exception, after it is reported to ReaderManager.
 * clearState drops applicationGuid, so later parses stamp null until the field is set again.
 */
package com.sollario.timessdk.data.parser.published

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.data.model.PublishedEditionsModelItem
import kotlin.math.min

open class PublishedEditionsParser(protected open var applicationGuid: String?, protected open var maxCount: Int = -1): BasicParser<PublishedEditionsModel>() {

    override fun parse(input: Any?, position: Int): PublishedEditionsModel? {

        try {
            if (input is String) {
                if (maxCount > 0) {
                    return parseWithCountLimit(input)
                } else {
                    return parseWithoutLimit(input)
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
        return null
    }

    private fun parseWithoutLimit(input: String): PublishedEditionsModel? {
        val editions = Gson().fromJson<PublishedEditionsModel>(input, PublishedEditionsModel::class.java)
        // Each item of the model is one date's group, and its editions list may be null.
        for (edition in editions) {
            if (edition.editions != null) {
                for (publishedEdition in edition.editions) {
                    publishedEdition?.applicationGuid = applicationGuid

                    // Editions without pullouts skip the GUID propagation. A null edition also
                    // ends up here, because the safe call makes its pullouts null.
                    if (publishedEdition?.pullouts.isNullOrEmpty()) {
                        continue
                    } else {
                        for (publishedEditionsPullout in publishedEdition.pullouts) {
                            publishedEditionsPullout?.setEditionGuid(publishedEdition.editionGUID)
                        }
                    }
                }
            }
        }
        return editions
    }

    // Reads editions date by date until maxCount editions have been collected
    private fun parseWithCountLimit(input: String): PublishedEditionsModel? {
        val editions = PublishedEditionsModel()
        val tempGson = Gson()
        // The input is read as a generic JSON tree, so groups past the limit are never mapped to
        // model objects. A top level that is not an array throws, and parse then returns null.
        val jsonArrayInput = JsonParser.parseString(input).asJsonArray
        var currentCount = 0
        for (dateEditions in jsonArrayInput) {
            if (currentCount >= maxCount) {
                break
            }
            val currentObject = dateEditions.asJsonObject
            // A group without a "date" key keeps a null date. A group without an "editions" key
            // contributes nothing.
            val currentDate: String? = currentObject.get("date")?.asString
            val currentDateEditions = currentObject.get("editions")?.asJsonArray
            currentDateEditions?.let {
                val tempList = arrayListOf<PublishedEdition?>()
                // Caps this group's reads at the remaining budget. For example, with maxCount 5, 3
                // already taken and 4 editions here, only 2 are read, and the outer loop then
                // breaks.
                val max = min(maxCount - currentCount, currentDateEditions.size())
                for (i in 0 until max) {
                    if (currentCount >= maxCount) {
                        break
                    }
                    val publishedEdition =
                        tempGson.fromJson(currentDateEditions[i], PublishedEdition::class.java)
                    publishedEdition?.applicationGuid = applicationGuid
                    if (publishedEdition?.pullouts.isNullOrEmpty()) {
                    } else {
                        for (pullout in publishedEdition.pullouts) {
                            pullout?.setEditionGuid(publishedEdition.editionGUID)
                        }
                    }
                    // The edition is added and counted toward maxCount even when Gson returned
                    // null for it.
                    tempList.add(publishedEdition)
                    currentCount++
                }
                // A group that contributed no editions, such as one with an empty array, adds no
                // item, so the result holds only dates with editions.
                if (!tempList.isNullOrEmpty()) {
                    editions.add(
                        PublishedEditionsModelItem(
                            currentDate,
                            editions = tempList as ArrayList<PublishedEdition?>?
                        )
                    )
                }
            }
        }

        return editions
    }

    override fun clearState() {
        applicationGuid = null
    }

}
