/*
 * Turns a loaded article into a playable item and hands it to SollaRioSdk.audioButtonPressed.
 * Articles without an audio file become text-to-speech data built from the headline and
 * description, and the rest become an AudioItem. Loading results are ignored, and errors are only
 * logged.
 */
package com.sollario.livesdk.viewmodels

import android.util.Log

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.model.ArticleCardData
import com.sollario.livesdk.data.model.ExtendedTtsData
import com.sollario.livesdk.media.AudioItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser

fun LiveScreenViewModel.onAudioButtonResult(
  resourceData: Resource<ArticlesItem?>, thisRun: String,
  data: ArticleCardData
) {
  if (resourceData is Resource.Success) {
    // A Success whose data is null does nothing.
    resourceData.data?.let { resourceData ->
      SollaRioSdk.audioButtonPressed(
        if (resourceData.audioFile.isNullOrEmpty()) {
          // A null or empty audioFile takes this text-to-speech path. The id loses every "/" and
          // ":", so "a/b:c" becomes "abc".
          ExtendedTtsData(
            resourceData.getFeedUniqueId()?.replace("/", "")?.replace(":", ""),
            TTSDataParser.parseBodyContentAsText("${resourceData.headline}\n\n${resourceData.description}"),
            resourceData.headline, resourceData.getImageURL(),
            data.sectionName, 0, resourceData.category,
            resourceData.publishDateTime
          )
        } else {
          // audioLength feeds both the numeric length (0 when null) and its text form (empty when
          // null), and category falls back to the card's section name.
          AudioItem(
            resourceData.headline ?: "",
            resourceData.audioLength?.toLong() ?: 0,
            resourceData.audioLength?.toString() ?: "",
            resourceData.audioFile,
            resourceData.author ?: "",
            resourceData.getImageURL(), data.sectionName, "audio_tts", "",
            resourceData.publishDateTime, resourceData.category
              ?: data.sectionName
          )
        }
      )
    }
  } else if (resourceData !is Resource.Loading) {
    // Only Error is logged, so any other state that is neither Success nor Loading is dropped.
    if (resourceData is Resource.Error) {
      Log.e(thisRun.javaClass.simpleName, "Replica article not found $thisRun")
    }
  }
}
