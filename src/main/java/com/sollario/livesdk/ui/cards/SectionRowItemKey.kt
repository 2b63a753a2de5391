/*
 * Builds each lazy-list key by passing the index and its row to the supplied key function.
 */
package com.sollario.livesdk.ui.cards

import com.sollario.livesdk.viewmodels.CardsToRender

internal class SectionRowItemKey(
    private val key: (Int, CardsToRender) -> Any?,
    private val items: List<CardsToRender>
): Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
