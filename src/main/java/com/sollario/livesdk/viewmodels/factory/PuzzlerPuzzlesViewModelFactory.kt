/*
 * Builds a PuzzlerPuzzlesViewModel from seven puzzle, user and app-config use cases and caches it,
 * so repeated create() calls on one factory share a single instance. The class and its dependency
 * properties are open, so a subclass can supply different use cases. A subclass can also give the
 * cached view model its own backing, which create() reads and writes through the overridable
 * mViewModel property.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetBookmarkedPuzzlerPuzzlesUseCase
import com.sollario.livesdk.usecases.GetPuzzlerPuzzleUseCase
import com.sollario.livesdk.usecases.GetPuzzlerPuzzlesUseCase
import com.sollario.livesdk.usecases.LoadPuzzlerPuzzleUseCase
import com.sollario.livesdk.usecases.PuzzlerUserCase
import com.sollario.livesdk.usecases.UpdatePuzzlerPuzzleUseCase
import com.sollario.livesdk.viewmodels.PuzzlerPuzzlesViewModel

open class PuzzlerPuzzlesViewModelFactory(
    protected open val getPuzzlesUseCase: GetPuzzlerPuzzlesUseCase,
    protected open val getPuzzleUseCase: GetPuzzlerPuzzleUseCase,
    protected open val getBookmarkedPuzzlesUseCase: GetBookmarkedPuzzlerPuzzlesUseCase,
    protected open val updatePuzzleUseCase: UpdatePuzzlerPuzzleUseCase,
    protected open val puzzlerUserCase : PuzzlerUserCase,
    protected open val loadPuzzleUseCase: LoadPuzzlerPuzzleUseCase,
    protected open val appConfigResponseUseCase : GetAppConfigResponseUseCase
) : Factory<PuzzlerPuzzlesViewModel> {
    /**
     * Null until the first create() call; a subclass that overrides this property changes where
     * the shared instance is kept.
     */
    protected open var mViewModel: PuzzlerPuzzlesViewModel? = null

    override fun create(): PuzzlerPuzzlesViewModel {
        if (mViewModel == null) {
            mViewModel = PuzzlerPuzzlesViewModel(
                getPuzzlesUseCase,
                getPuzzleUseCase,
                getBookmarkedPuzzlesUseCase,
                updatePuzzleUseCase,
                puzzlerUserCase,
                loadPuzzleUseCase,
                appConfigResponseUseCase
            )
        }
        return mViewModel as PuzzlerPuzzlesViewModel
    }

}
