/*
 * Turns an item list and a two-argument key function into an index-only key lookup, and an
 * out-of-range index throws.
 */
package com.sollario.livesdk.screens.livescreen

import com.sollario.livesdk.viewmodels.CardsToRender

internal class PagedItemKey(
    val key: (index: Int, CardsToRender) -> Any,
    val items: List<CardsToRender>
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
