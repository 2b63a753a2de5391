/*
 * Fetches the PuzzlerPuzzlesDao from the container's database whenever this provider is invoked as
 * a function.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.dao.PuzzlerPuzzlesDao

internal object PuzzlerPuzzlesDaoProvider : () -> PuzzlerPuzzlesDao {
    override fun invoke(): PuzzlerPuzzlesDao {
        return SollaRioSdkContainerImpl.database.puzzlerPuzzlesDao()
    }
}
