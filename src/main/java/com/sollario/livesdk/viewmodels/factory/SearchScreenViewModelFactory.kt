package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.PerformSearchPagesUseCase
import com.sollario.livesdk.usecases.PerformSearchUseCase
import com.sollario.livesdk.usecases.RemoveSearchResultFromDatabaseUsecase
import com.sollario.livesdk.usecases.StoreSearchResultIntoDatabaseUsecase
import com.sollario.livesdk.viewmodels.SearchScreenViewModel

/**
 * Factory for creating and managing instances of [SearchScreenViewModel].
 *
 * This factory creates a single instance of the [SearchScreenViewModel] and returns it
 * on every call to [create] until [destroyViewModel] is called.
 *
 * @param performSearchUseCase Use case for performing search operations on the search screen.
 * @param getAppConfigResponseUseCase Use case for getting the app configuration.
 * @param performSearchPagesUseCase Use case for performing search operations on the pages.
 * @param bookmarkArticleUseCase The use case for bookmarking articles.
 * @param storeSearchResultIntoDB The use case for storing search results into the database.
 * @param removeSearchResultFromDatabaseUsecase The use case for removing search results from the database.
 */
class SearchScreenViewModelFactory(
    private val performSearchUseCase: PerformSearchUseCase,
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
    private val performSearchPagesUseCase: PerformSearchPagesUseCase,
    private val bookmarkArticleUseCase: BookmarkArticleUsecase,
    private val storeSearchResultIntoDB: StoreSearchResultIntoDatabaseUsecase,
    private val removeSearchResultFromDatabaseUsecase: RemoveSearchResultFromDatabaseUsecase,
): Factory<SearchScreenViewModel> {

    // Backing property for the SearchScreenViewModel instance
    private var _searchScreenViewModel: SearchScreenViewModel? = null

    /**
     * Creates and returns an instance of [SearchScreenViewModel].
     *
     * If an instance of `ViewModel` is already created, it is returned; otherwise,
     * a new instance is created using the provided dependencies.
     *
     * @return A non-null instance of [SearchScreenViewModel].
     */
    override fun create(): SearchScreenViewModel {
        // The same instance is reused until destroyViewModel clears it, so screens sharing this
        // factory share search state.
        if (_searchScreenViewModel == null) {
            _searchScreenViewModel = SearchScreenViewModel(
                performSearchUseCase = performSearchUseCase,
                getAppConfigResponseUseCase = getAppConfigResponseUseCase,
                performSearchPagesUseCase = performSearchPagesUseCase,
                bookmarkArticleUseCase = bookmarkArticleUseCase,
                storeSearchResultIntoDBUsecase = storeSearchResultIntoDB,
                removeSearchResultFromDBUsecase = removeSearchResultFromDatabaseUsecase
            )
        }
        // A mutable member property can't be smart-cast after the null check, so the cast is
        // needed; the branch above guarantees a non-null value.
        return _searchScreenViewModel as SearchScreenViewModel
    }

    /**
     * Clears the cached instance of [SearchScreenViewModel], so that the next
     * call to [create] builds a new one.
     */
    fun destroyViewModel() {
        // This only drops the factory's reference. Anyone still holding the old instance keeps
        // using it, and the next create builds a separate one.
        _searchScreenViewModel = null
    }
}
