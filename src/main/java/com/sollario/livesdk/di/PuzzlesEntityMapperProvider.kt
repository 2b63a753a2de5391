/*
 * Supplies a new PuzzlesEntityMapper on every call, as a function object.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.PuzzlesEntityMapper

object PuzzlesEntityMapperProvider : () -> PuzzlesEntityMapper {
    override fun invoke() = PuzzlesEntityMapper()
}
