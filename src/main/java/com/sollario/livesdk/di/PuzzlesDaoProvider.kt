/*
 * Hands out the puzzles DAO from the SDK container's database on each call.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.dao.PuzzlesDao

object PuzzlesDaoProvider : () -> PuzzlesDao {
    override fun invoke() = SollaRioSdkContainerImpl.database.puzzlesDao()
}
