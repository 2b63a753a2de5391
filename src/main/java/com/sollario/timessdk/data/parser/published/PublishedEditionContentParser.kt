/*
 * Turns a JSON string into a PublishedEditionContentModel with Gson. Any other input type yields
 * null, and a parse failure is reported to ReaderManager as a ContentException and also yields
 * null. The parser holds no state, so clearState has nothing to reset.
 */
package com.sollario.timessdk.data.parser.published

import com.google.gson.Gson
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.timessdk.data.model.PublishedEditionContentModel

class PublishedEditionContentParser : BasicParser<PublishedEditionContentModel>() {

    override fun parse(input: Any?, position: Int): PublishedEditionContentModel? {

        try {
            if (input is String) {
                return Gson().fromJson(input, PublishedEditionContentModel::class.java)
            }
        } catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
        return null
    }

    override fun clearState() {

    }

}
