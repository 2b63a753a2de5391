package com.sollario.livesdk.ui.cards

import com.sollario.livesdk.viewmodels.CardsToRender

// Rows share no content type, so every index yields null.
internal class SectionRowItemContentType(
    private val items: List<CardsToRender>
): Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The row is still read so that an out-of-range index throws, just as in the key lookup.
        items[index]
        return null
    }
}
