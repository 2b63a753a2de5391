/*
 * Supplies a new WebviewPuzzleEntityMapper on every call, as a function object.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.mapper.WebviewPuzzleEntityMapper

object WebviewPuzzleEntityMapperProvider : () -> WebviewPuzzleEntityMapper {
    override fun invoke() = WebviewPuzzleEntityMapper()
}
