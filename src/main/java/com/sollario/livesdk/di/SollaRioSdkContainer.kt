/*
 * Declares the contract for one object that hands the SDK's shared collaborators to callers. It
 * has an init(context) entry point plus read-only properties, grouped into utilities, entity
 * mappers, Room DAOs, repositories with the audio helper, use cases and view-model factories. The
 * interface holds no state and builds nothing, so each value's lifetime, sharing and construction
 * order belong wholly to the implementing class. Kotlin lets an implementation satisfy an
 * interface val with a stored field, a lazy delegate or a getter that runs on every access, so two
 * reads need not return the same instance unless the implementation makes them. Nothing here
 * encodes whether init must run before a property is read.
 */
package com.sollario.livesdk.di

import android.content.Context

import com.sollario.livesdk.data.dao.AppConfigDao
import com.sollario.livesdk.data.dao.ArticleDao
import com.sollario.livesdk.data.dao.BookmarkDao
import com.sollario.livesdk.data.dao.DownloadsDao
import com.sollario.livesdk.data.dao.PodcastDao
import com.sollario.livesdk.data.dao.PuzzlerPuzzlesDao
import com.sollario.livesdk.data.dao.PuzzlesDao
import com.sollario.livesdk.data.dao.ReceiptDao
import com.sollario.livesdk.data.dao.WebviewPuzzleDao
import com.sollario.livesdk.data.entity.typeConverters.Converters
import com.sollario.livesdk.data.mapper.AppConfigEntityMapper
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper
import com.sollario.livesdk.data.mapper.ArticleEntityMapper
import com.sollario.livesdk.data.mapper.ArticleListReponseMapper
import com.sollario.livesdk.data.mapper.DownloadPodcastEpisodeEntityMapper
import com.sollario.livesdk.data.mapper.MediaItemToContentTabMapper
import com.sollario.livesdk.data.mapper.NewsSectionMapper
import com.sollario.livesdk.data.mapper.NewsSubsectionMapper
import com.sollario.livesdk.data.mapper.PodcastEntityMapper
import com.sollario.livesdk.data.mapper.PodcastEpisodeEntityMapper
import com.sollario.livesdk.data.mapper.PuzzlerPuzzlesEntityMapper
import com.sollario.livesdk.data.mapper.PuzzlesEntityMapper
import com.sollario.livesdk.data.mapper.WebviewPuzzleEntityMapper
import com.sollario.livesdk.data.model.BookmarkRepository
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.repository.AppConfigRepository
import com.sollario.livesdk.repository.ArticleRepository
import com.sollario.livesdk.repository.DownloadsRepository
import com.sollario.livesdk.repository.PodcastRepository
import com.sollario.livesdk.repository.PuzzlerPuzzlesRepository
import com.sollario.livesdk.repository.PuzzlesRepository
import com.sollario.livesdk.repository.ReceiptRepository
import com.sollario.livesdk.repository.WebviewPuzzleRepository
import com.sollario.livesdk.screens.searchscreen.SearchEntityMapper
import com.sollario.livesdk.usecases.BookmarkArticleUsecase
import com.sollario.livesdk.usecases.BookmarkWebviewPuzzleUsecase
import com.sollario.livesdk.usecases.ClearAllBookmarkUseCase
import com.sollario.livesdk.usecases.ClearAllDownloadUseCase
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.usecases.GetAppConfigUseCase
import com.sollario.livesdk.usecases.GetArticleByIdUseCase
import com.sollario.livesdk.usecases.GetArticleFromEndpointUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedInDBUseCase
import com.sollario.livesdk.usecases.GetArticlesForFeedUseCase
import com.sollario.livesdk.usecases.GetBookmarkWebviewPuzzleUsecase
import com.sollario.livesdk.usecases.GetBookmarkedArticlesUseCase
import com.sollario.livesdk.usecases.GetBookmarkedPuzzlerPuzzlesUseCase
import com.sollario.livesdk.usecases.GetBookmarkedPuzzlesUseCase
import com.sollario.livesdk.usecases.GetBulkCommentCountsUseCase
import com.sollario.livesdk.usecases.GetDownloadsUseCase
import com.sollario.livesdk.usecases.GetHtmlForCurrentPageUseCase
import com.sollario.livesdk.usecases.GetMyContentTabsUseCase
import com.sollario.livesdk.usecases.GetNewsSectionsUseCase
import com.sollario.livesdk.usecases.GetPodcastDataUseCase
import com.sollario.livesdk.usecases.GetPodcastEpisodeFromDBUseCase
import com.sollario.livesdk.usecases.GetPodcastEpisodesForPodcastUseCase
import com.sollario.livesdk.usecases.GetPuzzleUseCase
import com.sollario.livesdk.usecases.GetPuzzlerPuzzleUseCase
import com.sollario.livesdk.usecases.GetPuzzlerPuzzlesUseCase
import com.sollario.livesdk.usecases.GetPuzzlesUseCase
import com.sollario.livesdk.usecases.GetReplicaArticleUseCase
import com.sollario.livesdk.usecases.GetSingleArticleUseCase
import com.sollario.livesdk.usecases.GetWebviewPuzzleDataUsecase
import com.sollario.livesdk.usecases.LoadPuzzlerPuzzleUseCase
import com.sollario.livesdk.usecases.PerformSearchPagesUseCase
import com.sollario.livesdk.usecases.PerformSearchUseCase
import com.sollario.livesdk.usecases.PuzzlerUserCase
import com.sollario.livesdk.usecases.RemoveSearchResultFromDatabaseUsecase
import com.sollario.livesdk.usecases.StoreSearchResultIntoDatabaseUsecase
import com.sollario.livesdk.usecases.UpdateDownloadPodcastEpisodesList
import com.sollario.livesdk.usecases.UpdatePuzzleUseCase
import com.sollario.livesdk.usecases.UpdatePuzzlerPuzzleUseCase
import com.sollario.livesdk.util.DateFormatter
import com.sollario.livesdk.util.JsonFileHelper
import com.sollario.livesdk.util.JsonParser
import com.sollario.livesdk.util.XmlPodcastParser
import com.sollario.livesdk.util.XmlPuzzleParser
import com.sollario.livesdk.util.deserialisation.ArticleListDeserializer
import com.sollario.livesdk.viewmodels.factory.ArticleViewerViewModelFactory
import com.sollario.livesdk.viewmodels.factory.ArticlesListViewModelFactory
import com.sollario.livesdk.viewmodels.factory.BookmarkArticlesListViewModelFactory
import com.sollario.livesdk.viewmodels.factory.BookmarkedPagesViewModelFactory
import com.sollario.livesdk.viewmodels.factory.CommentingViewModelFactory
import com.sollario.livesdk.viewmodels.factory.CustomTabScreenViewModelFactory
import com.sollario.livesdk.viewmodels.factory.DataCaptureViewModelFactory
import com.sollario.livesdk.viewmodels.factory.EditionsListViewModelFactory
import com.sollario.livesdk.viewmodels.factory.GalleryViewModelFactory
import com.sollario.livesdk.viewmodels.factory.HelperScreenViewModelFactory
import com.sollario.livesdk.viewmodels.factory.LiveScreenRevisitedViewModelFactory
import com.sollario.livesdk.viewmodels.factory.LiveScreenViewModelFactory
import com.sollario.livesdk.viewmodels.factory.MyContentViewModelFactory
import com.sollario.livesdk.viewmodels.factory.NewsSubsectionViewModelFactory
import com.sollario.livesdk.viewmodels.factory.PlayScreenViewModelFactory
import com.sollario.livesdk.viewmodels.factory.PodcastBookmarksViewModelFactory
import com.sollario.livesdk.viewmodels.factory.PodcastListScreenViewModelFactory
import com.sollario.livesdk.viewmodels.factory.PodcastViewerScreenViewModelFactory
import com.sollario.livesdk.viewmodels.factory.PodcastViewerViewModelFactory
import com.sollario.livesdk.viewmodels.factory.PuzzlerPuzzlesViewModelFactory
import com.sollario.livesdk.viewmodels.factory.PuzzlesViewModelFactory
import com.sollario.livesdk.viewmodels.factory.SearchScreenViewModelFactory
import com.sollario.livesdk.viewmodels.factory.TopicSelectorViewModelFactory
import com.sollario.livesdk.viewmodels.factory.WebviewPuzzleViewModelFactory

/**
 * Contract for the SDK's dependency container.
 *
 * Exposes the network, persistence, mapping, use-case and view-model-factory dependencies
 * of the SDK. The [init] entry point receives a [Context] for the implementation.
 */
interface SollaRioSdkContainer {
    // region Init
    /**
     * Initialises the container with the given [Context].
     */
    fun init(context: Context)
    // endregion

    // region Utilities + helpers
    val sollaRioApi: SollaRioApi
    /**
     * The type is DeepLinkManager while the property is named deepLinkHelper. Implementations
     * override it, and callers read it, by this property name, so both names must be used as they
     * stand.
     */
    val deepLinkHelper: DeepLinkManager
    val dateFormatter: DateFormatter
    val articleListDeserializer: ArticleListDeserializer
    val jsonParser: JsonParser
    /**
     * Exposes the Converters type from the entity typeConverters package under the name
     * typeConverter. Code outside a Room database can reach whatever Converters instance the
     * implementation supplies.
     */
    val typeConverter: Converters
    val xmlPodcastParser: XmlPodcastParser
    val xmlPuzzleParser: XmlPuzzleParser
    val jsonFileHelper: JsonFileHelper

    // endregion

    // region Entity mappers
    val articleEntityMapper: ArticleEntityMapper
    /**
     * Spelled articleListReponseMapper to match its type ArticleListReponseMapper. Renaming either
     * one means updating every implementing class and every caller that reads this property.
     */
    val articleListReponseMapper: ArticleListReponseMapper
    val appConfigEntityMapper: AppConfigEntityMapper
    val appConfigResponseMapper: AppConfigResponseMapper
    val newsSectionMapper: NewsSectionMapper
    val newsSubsectionMapper: NewsSubsectionMapper
    val mediaItemToContentTabMapper: MediaItemToContentTabMapper
    val podcastEntityMapper: PodcastEntityMapper
    val podcastEpisodeEntityMapper: PodcastEpisodeEntityMapper
    val puzzlesEntityMapper: PuzzlesEntityMapper
    val webviewPuzzleEntityMapper: WebviewPuzzleEntityMapper
    val puzzlerPuzzlesEntityMapper: PuzzlerPuzzlesEntityMapper
    /**
     * Named downloadedPodcastEpisodeEntityMapper while its type is
     * DownloadPodcastEpisodeEntityMapper. It is a separate mapper type from
     * podcastEpisodeEntityMapper above, so the two are not interchangeable.
     */
    val downloadedPodcastEpisodeEntityMapper: DownloadPodcastEpisodeEntityMapper
    /**
     * SearchEntityMapper is imported from the screens.searchscreen package, unlike the other
     * mappers in this group, which come from data.mapper. Moving that class means fixing this
     * import as well.
     */
    val searchEntityMapper: SearchEntityMapper
    // endregion

    // region Database (Room DAOs)
    val articleDao: ArticleDao
    /**
     * Every DAO is exposed directly, beside the repositories further down. A caller can therefore
     * reach a table either through its DAO or through a repository, depending on which property it
     * reads.
     */
    val appConfigDao: AppConfigDao
    val podcastDao: PodcastDao
    val puzzlesDao: PuzzlesDao
    val puzzlerPuzzlesDao: PuzzlerPuzzlesDao
    val webviewPuzzleDao: WebviewPuzzleDao
    val downloadsDao: DownloadsDao
    val bookmarkDao: BookmarkDao
    val receiptDao: ReceiptDao
    // endregion

    // region Repositories + audio
    val audioHelper: SDKAudioHelper
    val podcastRepository: PodcastRepository
    val articleRepository: ArticleRepository
    val webviewPuzzleRepository: WebviewPuzzleRepository
    val puzzlerPuzzlesRepository: PuzzlerPuzzlesRepository
    val puzzlesRepository: PuzzlesRepository
    /**
     * The property is named downloadRepository, in the singular, while its type is
     * DownloadsRepository and the matching DAO property is downloadsDao.
     */
    val downloadRepository: DownloadsRepository
    val appConfigRepository: AppConfigRepository
    /**
     * BookmarkRepository is imported from the data.model package, while every other repository
     * here comes from the repository package. Relocating it requires changing this import.
     */
    val bookmarkRepository: BookmarkRepository
    val receiptRepository: ReceiptRepository
    // endregion

    // region Use-cases
    val getAppConfigUseCase: GetAppConfigUseCase
    /**
     * GetAppConfigUseCase and GetAppConfigResponseUseCase are distinct types with separate
     * properties. A caller chooses between them by which property it reads, not by an argument.
     */
    val getAppConfigResponseUseCase: GetAppConfigResponseUseCase
    val getArticleFromEndpointUseCase: GetArticleFromEndpointUseCase
    val getArticleByIdUseCase: GetArticleByIdUseCase
    val getMyContentTabsUseCase: GetMyContentTabsUseCase
    val getNewsSectionsUseCase: GetNewsSectionsUseCase
    val getReplicaArticleUseCase: GetReplicaArticleUseCase
    val getBulkCommentCountsUseCase: GetBulkCommentCountsUseCase
    val getBookmarkedPuzzlesUseCase: GetBookmarkedPuzzlesUseCase
    val getBookmarkedArticlesUseCase: GetBookmarkedArticlesUseCase
    /**
     * GetArticlesForFeedInDBUseCase and GetArticlesForFeedUseCase on the next line are separate
     * types. Each is reached through its own property, so swapping one for the other changes the
     * type the caller receives.
     */
    val getArticlesForFeedInDBUseCase: GetArticlesForFeedInDBUseCase
    val getArticlesForFeedUseCase: GetArticlesForFeedUseCase
    val getBookmarkedPuzzlerPuzzlesUseCase: GetBookmarkedPuzzlerPuzzlesUseCase
    val getPuzzleUseCase: GetPuzzleUseCase
    val getPuzzlerPuzzlesUseCase: GetPuzzlerPuzzlesUseCase
    val getPuzzlerPuzzleUseCase: GetPuzzlerPuzzleUseCase
    val getPuzzlesUseCase: GetPuzzlesUseCase
    val getHtmlForCurrentPageUseCase: GetHtmlForCurrentPageUseCase
    val getPodcastDataUseCase: GetPodcastDataUseCase
    val getPodcastEpisodeFromDBUseCase: GetPodcastEpisodeFromDBUseCase
    val getPodcastEpisodesForPodcastUseCase: GetPodcastEpisodesForPodcastUseCase
    val getSingleArticleUseCase: GetSingleArticleUseCase
    /**
     * Type names in this group mix the spellings Usecase and UseCase, for example
     * GetWebviewPuzzleDataUsecase and GetDownloadsUseCase. Each property's type must be written
     * exactly as imported.
     */
    val getWebviewPuzzleDataUsecase: GetWebviewPuzzleDataUsecase
    val getDownloadsUseCase: GetDownloadsUseCase
    val bookmarkArticleUsecase: BookmarkArticleUsecase
    val performSearchUseCase: PerformSearchUseCase
    val clearAllDownloadUseCase: ClearAllDownloadUseCase
    /**
     * The property is spelled bookmarkWebviewPuzzleUseCase while its type is
     * BookmarkWebviewPuzzleUsecase.
     */
    val bookmarkWebviewPuzzleUseCase: BookmarkWebviewPuzzleUsecase
    val clearAllBookmarkUseCase: ClearAllBookmarkUseCase
    /**
     * The property is named loadPuzzleUseCase, but its type is LoadPuzzlerPuzzleUseCase, not a
     * plain puzzle use case. Code needing that type reaches it through this property.
     */
    val loadPuzzleUseCase: LoadPuzzlerPuzzleUseCase
    val performSearchPagesUseCase: PerformSearchPagesUseCase
    val storeSearchResultIntoDatabaseUsecase: StoreSearchResultIntoDatabaseUsecase
    val removeSearchResultFromDatabaseUsecase: RemoveSearchResultFromDatabaseUsecase
    /**
     * Typed UpdateDownloadPodcastEpisodesList, and the property carries the same name without a
     * use-case suffix, unlike its neighbours in this group.
     */
    val updateDownloadPodcastEpisodesList: UpdateDownloadPodcastEpisodesList
    /**
     * getWebviewPuzzleUseCase returns GetBookmarkWebviewPuzzleUsecase. Code needing that type
     * reaches it here, while GetWebviewPuzzleDataUsecase is exposed separately as
     * getWebviewPuzzleDataUsecase.
     */
    val getWebviewPuzzleUseCase: GetBookmarkWebviewPuzzleUsecase
    /**
     * The property is named puzzlerUseCase, while its type is PuzzlerUserCase, which must be
     * referred to exactly as written.
     */
    val puzzlerUseCase: PuzzlerUserCase
    val updatePuzzleUseCase: UpdatePuzzleUseCase
    val updatePuzzlerPuzzleUseCase: UpdatePuzzlerPuzzleUseCase
    // endregion

    // region ViewModel factories
    val podcastListViewModelFactory: PodcastListScreenViewModelFactory
    val articlesListViewModelFactory: ArticlesListViewModelFactory
    /**
     * The property is named editionsPagerViewModelFactory, but its type is
     * EditionsListViewModelFactory. Screens that look the factory up by property name use this
     * name.
     */
    val editionsPagerViewModelFactory: EditionsListViewModelFactory
    val topicSelectorViewModelFactory: TopicSelectorViewModelFactory
    val newsSubsectionViewModelFactory: NewsSubsectionViewModelFactory
    val myContentViewModelFactory: MyContentViewModelFactory
    val articleViewerViewModelFactory: ArticleViewerViewModelFactory
    /**
     * PodcastViewerViewModelFactory here and PodcastViewerScreenViewModelFactory further down are
     * separate types, each with its own property.
     */
    val podcastViewerViewModelFactory: PodcastViewerViewModelFactory
    val bookmarkArticlesListViewModelFactory: BookmarkArticlesListViewModelFactory
    val bookmarkedPagesViewModelFactory: BookmarkedPagesViewModelFactory
    val podcastsBookmarksViewModelFactory: PodcastBookmarksViewModelFactory
    val podcastViewerScreenViewModelFactory: PodcastViewerScreenViewModelFactory
    val liveScreenViewModelFactory: LiveScreenViewModelFactory
    val searchScreenViewModelFactory: SearchScreenViewModelFactory
    /**
     * LiveScreenRevisitedViewModelFactory is a separate type from LiveScreenViewModelFactory two
     * lines above. The two factories are exposed as independent properties.
     */
    val liveScreenRevisitedViewModelFactory: LiveScreenRevisitedViewModelFactory
    val playScreenViewModelFactory: PlayScreenViewModelFactory
    val galleryViewModelFactory: GalleryViewModelFactory
    val puzzlesViewModelFactory: PuzzlesViewModelFactory
    val webviewPuzzleViewModelFactory: WebviewPuzzleViewModelFactory
    val puzzlerPuzzlesViewModelFactory: PuzzlerPuzzlesViewModelFactory
    val commentingViewModelFactory: CommentingViewModelFactory
    val dataCaptureViewModelFactory: DataCaptureViewModelFactory
    val helperScreenViewModelFactory: HelperScreenViewModelFactory
    /**
     * Every member of this interface is abstract, with no default value or body. Adding a property
     * anywhere here therefore forces each implementing class to override it before the code
     * compiles again.
     */
    val customTabScreenViewModelFactory: CustomTabScreenViewModelFactory
    // endregion
}
