/*
 * Supplies a new PuzzlerPuzzlesEntityMapper on every call, as a no-argument function object.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.PuzzlerPuzzlesEntityMapper

object PuzzlerPuzzlesEntityMapperProvider : () -> PuzzlerPuzzlesEntityMapper {
    override fun invoke() = PuzzlerPuzzlesEntityMapper()
}
