/*
 * Function object taking an audio item that ignores it and returns.
 */
package com.sollario.livesdk.ui.audio

import com.sollario.reader_sdk.component.audio.IAudioItem

internal object AudioQueueItemNoOp2 : (IAudioItem) -> Unit {
    override fun invoke(item: IAudioItem) {
    }
}
