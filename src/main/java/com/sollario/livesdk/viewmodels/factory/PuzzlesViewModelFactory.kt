/*
 * Builds a PuzzlesViewModel from five injected use cases on the first call to create and caches
 * it, so later calls return that same instance. The dependencies and the cache are protected open
 * members, so a subclass can override them to supply other use cases or another instance.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetBookmarkedPuzzlesUseCase
import com.sollario.livesdk.usecases.GetPuzzleUseCase
import com.sollario.livesdk.usecases.GetPuzzlesUseCase
import com.sollario.livesdk.usecases.UpdatePuzzleUseCase
import com.sollario.livesdk.viewmodels.PuzzlesViewModel

open class PuzzlesViewModelFactory(
    protected open val getPuzzlesUseCase: GetPuzzlesUseCase,
    protected open val getPuzzleUseCase: GetPuzzleUseCase,
    protected open val getBookmarkedPuzzlesUseCase: GetBookmarkedPuzzlesUseCase,
    protected open val updatePuzzleUseCase: UpdatePuzzleUseCase,
    protected open val getAppConfigResponseUseCase: GetAppConfigResponseUseCase
) : Factory<PuzzlesViewModel> {

    protected open var mViewModel: PuzzlesViewModel? = null

    override fun create(): PuzzlesViewModel {
        // Only the first call, or a call after the cache has been set back to null, builds a new
        // view model.
        if (mViewModel == null) {
            mViewModel = PuzzlesViewModel(
                getPuzzlesUseCase = getPuzzlesUseCase,
                getPuzzleUseCase = getPuzzleUseCase,
                getBookmarkedPuzzlesUseCase = getBookmarkedPuzzlesUseCase,
                updatePuzzleUseCase = updatePuzzleUseCase,
                appConfigResponseUseCase = getAppConfigResponseUseCase
            )
        }
        return mViewModel as PuzzlesViewModel
    }
}
