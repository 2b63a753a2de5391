/*
 * Builds and holds the objects the SDK's screens use: one Room database and one SollaRioApi,
 * repositories over them, use cases over the repositories, and view-model factories over the use
 * cases. init stores the context and builds the database into companion fields. Most other members
 * are lazy and read those fields when first built, so init has to run before anything else is
 * touched. Data moves from DAOs and the API through mappers into repositories, then use cases,
 * then factories, and each lazy member is shared by every consumer that names it. Three
 * search-related members are plain getters instead, and each read creates a new object.
 */
package com.sollario.livesdk.di

import android.app.Application
import android.content.Context

import androidx.room.Room
import com.google.gson.Gson

import com.sollario.livesdk.data.LiveSdkDatabase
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
import com.sollario.livesdk.data.mapper.HyperlinkArticleMapper
import com.sollario.livesdk.data.mapper.MediaItemToContentTabMapper
import com.sollario.livesdk.data.mapper.NewsSectionMapper
import com.sollario.livesdk.data.mapper.NewsSubsectionMapper
import com.sollario.livesdk.data.mapper.PodcastEntityMapper
import com.sollario.livesdk.data.mapper.PodcastEpisodeEntityMapper
import com.sollario.livesdk.data.mapper.PuzzlerPuzzlesEntityMapper
import com.sollario.livesdk.data.mapper.PuzzlesEntityMapper
import com.sollario.livesdk.data.mapper.WebviewPuzzleEntityMapper
import com.sollario.livesdk.data.migrations.DatabaseMigrations
import com.sollario.livesdk.data.model.BookmarkRepository
import com.sollario.livesdk.managers.ConfigChangeHandler
import com.sollario.livesdk.media.SDKAudioHelper
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.repository.AppConfigRepository
import com.sollario.livesdk.repository.AppConfigRepositoryImpl
import com.sollario.livesdk.repository.ArticleRepository
import com.sollario.livesdk.repository.ArticleRepositoryImpl
import com.sollario.livesdk.repository.BookmarkRepositoryImpl
import com.sollario.livesdk.repository.DownloadRepositoryImpl
import com.sollario.livesdk.repository.DownloadsRepository
import com.sollario.livesdk.repository.PodcastRepository
import com.sollario.livesdk.repository.PodcastRepositoryImpl
import com.sollario.livesdk.repository.PuzzlerPuzzlesRepository
import com.sollario.livesdk.repository.PuzzlerPuzzlesRepositoryImpl
import com.sollario.livesdk.repository.PuzzlesRepository
import com.sollario.livesdk.repository.PuzzlesRepositoryImpl
import com.sollario.livesdk.repository.ReceiptRepository
import com.sollario.livesdk.repository.ReceiptRepositoryImpl
import com.sollario.livesdk.repository.WebviewPuzzleRepository
import com.sollario.livesdk.repository.WebviewPuzzleRepositoryImp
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
import com.sollario.livesdk.util.DateFormatterImpl
import com.sollario.livesdk.util.GsonParser
import com.sollario.livesdk.util.JsonFileHelper
import com.sollario.livesdk.util.JsonFileHelperImpl
import com.sollario.livesdk.util.JsonParser
import com.sollario.livesdk.util.XmlPodcastParser
import com.sollario.livesdk.util.XmlPodcastParserImpl
import com.sollario.livesdk.util.XmlPuzzleParser
import com.sollario.livesdk.util.XmlPuzzleParserImpl
import com.sollario.livesdk.util.deserialisation.ArticleListDeserializer
import com.sollario.livesdk.util.deserialisation.ArticleListDeserializerImpl
import com.sollario.livesdk.util.shared.SdkSdkSharedPrefsHelperImpl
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

/** DI Container for the SollaRioSDK.*/
class SollaRioSdkContainerImpl : SollaRioSdkContainer {

    //region DI

    //Injection
    companion object {
        /**
         * Kept in the companion, so the database is shared by every container instance, not owned
         * by one. Reading it before init throws UninitializedPropertyAccessException, and that is
         * what any DAO member below hits if it is touched first.
         */
        lateinit var database: LiveSdkDatabase
        /**
         * Holds whatever Context init received for as long as the class stays loaded. SollaRioApi,
         * ConfigChangeHandler, JsonFileHelperImpl, GetBulkCommentCountsUseCase and the
         * shared-prefs helper read it when they are first built. Two view-model factories derive
         * the Application from it.
         */
        lateinit var appContext: Context
    }

    /** Initialize the Container.*/
    override fun init(context: Context) {
        // Both companion fields must be set before any lazy member reads them. A second call
        // replaces both fields, but DAOs, repositories and factories that a lazy has already built
        // keep the database and context they were created with.
        appContext = context

        //Init
        database = initDatabase(context, typeConverter)
    }

    /**
     * Reading typeConverter in init builds the lazy Converters, and through it jsonParser with a
     * fresh Gson. Room gets that same instance through addTypeConverter, so the typeConverter
     * member and the database share one converter object.
     */
    private fun initDatabase(context: Context, converters: Converters): LiveSdkDatabase {
        // build() only configures the database, and Room opens the file on first DAO use. Only the
        // 1→2 and 33→34 migrations are registered, and no destructive fallback is set. Room
        // therefore throws on open when the stored version has no chain of these steps to the
        // version declared on LiveSdkDatabase. For example, a file at version 33 opens only if the
        // declared version is 34.
        return Room.databaseBuilder(
            context,
            LiveSdkDatabase::class.java,
            "liveSdkDatabase"
        ).addTypeConverter(converters)
            .addMigrations(
                DatabaseMigrations.MIGRATION_1_2,
                DatabaseMigrations.MIGRATION_33_34,
            ).build()
    }

    //endregion

    //region Repositories

    override val sollaRioApi: SollaRioApi by lazy {
        // Members declared with by lazy use Kotlin's default synchronized mode. Each is built on
        // first access, once per container instance, even across threads. This is why declaration
        // order does not matter here, but a cycle between two lazies would recurse until
        // StackOverflowError. Every network user below gets this one SollaRioApi instance.
        SollaRioApi(appContext)
    }

    /**
     * Private, so it is reachable only through appConfigRepository, its one consumer here.
     */
    private val configChangeHandler: ConfigChangeHandler by lazy {
        ConfigChangeHandler(appContext)
    }

    /**
     * Combines the API, the app-config DAO and both config mappers. podcastRepository,
     * articleRepository, performSearchUseCase and both config use cases all receive this same
     * instance. Building it touches appConfigDao and therefore the database field.
     */
    override val appConfigRepository: AppConfigRepository by lazy {
        AppConfigRepositoryImpl(
            sollaRioApi,
            appConfigDao,
            appConfigEntityMapper,
            appConfigResponseMapper,
            configChangeHandler
        )
    }

    /**
     * Building this pulls in appConfigRepository as well. The first podcast access therefore
     * reaches the database and the API, and needs init to have run. dateFormatter and
     * xmlPodcastParser have no other consumer in this container.
     */
    override val podcastRepository: PodcastRepository by lazy {
        PodcastRepositoryImpl(
            podcastDao,
            sollaRioApi,
            podcastEntityMapper,
            podcastEpisodeEntityMapper,
            downloadedPodcastEpisodeEntityMapper,
            appConfigRepository,
            xmlPodcastParser,
            dateFormatter
        )
    }

    /**
     * Same shape as podcasts: articleDao for stored rows, sollaRioApi for fetches,
     * appConfigRepository for config. The article use cases, the two search-storage use cases and
     * galleryViewModelFactory all share this one instance.
     */
    override val articleRepository: ArticleRepository by lazy {
        ArticleRepositoryImpl(
            articleDao,
            sollaRioApi,
            appConfigRepository,
            articleListReponseMapper,
            articleEntityMapper,
            hyperlinkArticleMapper
        )
    }

    /**
     * Private and given only to articleRepository.
     */
    private val hyperlinkArticleMapper: HyperlinkArticleMapper by lazy {
        HyperlinkArticleMapper()
    }

    /**
     * Takes both the downloads DAO and the podcast DAO. getDownloadsUseCase and
     * clearAllDownloadUseCase share this one instance.
     */
    override val downloadRepository: DownloadsRepository by lazy {
        DownloadRepositoryImpl(downloadsDao, podcastDao)
    }

    /**
     * Backs both bookmarkWebviewPuzzleUseCase and getWebviewPuzzleUseCase, so they work against
     * the same DAO object.
     */
    override val webviewPuzzleRepository: WebviewPuzzleRepository by lazy {
        WebviewPuzzleRepositoryImp(webviewPuzzleDao, webviewPuzzleEntityMapper)
    }

    /**
     * Shares the xmlPuzzleParser instance with puzzlesRepository. Every puzzler use case below
     * wraps this one repository.
     */
    override val puzzlerPuzzlesRepository: PuzzlerPuzzlesRepository by lazy {
        PuzzlerPuzzlesRepositoryImpl(
            puzzlerPuzzlesDao,
            sollaRioApi,
            puzzlerPuzzlesEntityMapper,
            xmlPuzzleParser,
        )
    }

    /**
     * Passed to bookmarkArticleUsecase, both update-puzzle use cases and clearAllBookmarkUseCase.
     * performSearchUseCase and the live screen and article viewer factories instead receive
     * bookmarkDao itself, which is the same cached DAO this repository holds.
     */
    override val bookmarkRepository: BookmarkRepository by lazy {
        BookmarkRepositoryImpl(bookmarkDao = bookmarkDao)
    }

    /**
     * dataCaptureViewModelFactory is its only consumer here.
     */
    override val receiptRepository: ReceiptRepository by lazy {
        ReceiptRepositoryImpl(receiptDao)
    }

    //endregion

    //region Puzzler

    override val puzzlerUseCase: PuzzlerUserCase by lazy {
        // Like loadPuzzleUseCase below, its only consumer in this container is
        // puzzlerPuzzlesViewModelFactory.
        PuzzlerUserCase(
            puzzlerPuzzlesRepository,
        )
    }

    override val loadPuzzleUseCase: LoadPuzzlerPuzzleUseCase by lazy {
        LoadPuzzlerPuzzleUseCase(
            puzzlerPuzzlesRepository,
        )
    }

    //endregion

    //region Puzzle

    override val puzzlesRepository: PuzzlesRepository by lazy {
        // Parallel to puzzlerPuzzlesRepository, with its own DAO and mapper but the same
        // sollaRioApi and xmlPuzzleParser instances.
        PuzzlesRepositoryImpl(
            puzzlesDao,
            sollaRioApi,
            puzzlesEntityMapper,
            xmlPuzzleParser,
        )
    }

    //endregion

    //region JSONDeserialisation

    override val jsonFileHelper: JsonFileHelper by lazy { JsonFileHelperImpl(appContext) }

    /**
     * Reads through jsonFileHelper, which is bound to appContext. The first access therefore needs
     * init to have run, even though no database is involved.
     */
    override val articleListDeserializer: ArticleListDeserializer by lazy {
        ArticleListDeserializerImpl(
            jsonFileHelper
        )
    }

    //endregion

    //region jsonParser

    override val jsonParser: JsonParser by lazy { GsonParser(Gson()) }

    //endregion

    //region Room

    override val typeConverter: Converters by lazy { Converters(jsonParser) }

    /**
     * Each DAO comes from whatever database holds at the moment of first access and is then
     * cached. All consumers share one DAO object per type.
     */
    override val appConfigDao: AppConfigDao by lazy { database.appConfigDao() }

    override val podcastDao: PodcastDao by lazy { database.podcastDao() }

    override val articleDao: ArticleDao by lazy { database.articleDao() }

    override val bookmarkDao: BookmarkDao by lazy { database.bookmarkDao() }

    override val downloadsDao: DownloadsDao by lazy { database.downloadDao() }

    override val receiptDao: ReceiptDao by lazy { database.receiptDao() }

    override val puzzlesDao: PuzzlesDao by lazy { database.puzzlesDao() }


    override val puzzlerPuzzlesDao: PuzzlerPuzzlesDao by lazy { database.puzzlerPuzzlesDao() }

    override val webviewPuzzleDao: WebviewPuzzleDao by lazy { database.webviewPuzzleDao() }

    //endregion

    //region MappersEntity

    override val appConfigEntityMapper: AppConfigEntityMapper by lazy {
        // None of the mappers takes constructor arguments, so they can be built in any order. This
        // one goes to appConfigRepository and getAppConfigResponseUseCase. The response mapper
        // below is shared by the repository and both config use cases.
        AppConfigEntityMapper()
    }

    override val appConfigResponseMapper: AppConfigResponseMapper by lazy {
        AppConfigResponseMapper()
    }

    override val podcastEntityMapper: PodcastEntityMapper by lazy { PodcastEntityMapper() }

    override val puzzlesEntityMapper: PuzzlesEntityMapper by lazy { PuzzlesEntityMapper() }

    override val puzzlerPuzzlesEntityMapper: PuzzlerPuzzlesEntityMapper by lazy { PuzzlerPuzzlesEntityMapper() }

    override val podcastEpisodeEntityMapper: PodcastEpisodeEntityMapper by lazy {
        PodcastEpisodeEntityMapper()
    }

    /**
     * Used only by podcastRepository, alongside podcastEpisodeEntityMapper.
     */
    override val downloadedPodcastEpisodeEntityMapper: DownloadPodcastEpisodeEntityMapper by lazy {
        DownloadPodcastEpisodeEntityMapper()
    }

    /**
     * Used only by articleRepository. articleEntityMapper also goes to the search store and remove
     * use cases.
     */
    override val articleListReponseMapper: ArticleListReponseMapper by lazy {
        ArticleListReponseMapper()
    }

    override val articleEntityMapper: ArticleEntityMapper by lazy {
        ArticleEntityMapper()
    }


    //endregion

    //region MappersUI

    override val newsSectionMapper: NewsSectionMapper by lazy {
        // Built over the same newsSubsectionMapper instance that the next member exposes, so both
        // members hand out mappers that share that object.
        NewsSectionMapper(
            newsSubsectionMapper
        )
    }

    override val newsSubsectionMapper: NewsSubsectionMapper by lazy {
        NewsSubsectionMapper()
    }

    /**
     * Consumed only by getMyContentTabsUseCase.
     */
    override val mediaItemToContentTabMapper: MediaItemToContentTabMapper by lazy {
        MediaItemToContentTabMapper()
    }

    override val dateFormatter: DateFormatter by lazy {
        DateFormatterImpl()
    }

    //endregion

    //region DeepLinkHelper

    override val deepLinkHelper: DeepLinkManager by lazy {
        // Building the deep-link manager forces all four use cases into existence. That in turn
        // builds appConfigRepository, articleRepository and sollaRioApi. Within this container
        // only liveScreenViewModelFactory consumes it.
        DeepLinkManager(
            getAppConfigResponseUseCase,
            getArticlesForFeedUseCase,
            getSingleArticleUseCase,
            getReplicaArticleUseCase,
        )
    }

    //endregion

    //region useCases

    override val getPodcastEpisodesForPodcastUseCase: GetPodcastEpisodesForPodcastUseCase by lazy {
        // The podcast use cases here all wrap the one podcastRepository, so they share its DAO,
        // parser and config source.
        GetPodcastEpisodesForPodcastUseCase(
            podcastRepository
        )
    }

    override val getPodcastEpisodeFromDBUseCase: GetPodcastEpisodeFromDBUseCase by lazy {
        GetPodcastEpisodeFromDBUseCase(
            podcastRepository
        )
    }

    override val xmlPodcastParser: XmlPodcastParser by lazy { XmlPodcastParserImpl() }

    /**
     * Shared by puzzlesRepository and puzzlerPuzzlesRepository.
     */
    override val xmlPuzzleParser: XmlPuzzleParser by lazy { XmlPuzzleParserImpl() }

    override val getPodcastDataUseCase: GetPodcastDataUseCase by lazy {
        GetPodcastDataUseCase(
            podcastRepository
        )
    }

    /**
     * Unlike getAppConfigResponseUseCase, it also receives podcastRepository and does not receive
     * appConfigEntityMapper.
     */
    override val getAppConfigUseCase: GetAppConfigUseCase by lazy {
        GetAppConfigUseCase(
            appConfigRepository,
            appConfigResponseMapper,
            podcastRepository,
        )
    }

    /**
     * Reads searchEntityMapper once, at first build, and keeps that object. Because that member is
     * a getter, this mapper is not the one the store and remove use cases get.
     */
    override val performSearchUseCase: PerformSearchUseCase by lazy {
        PerformSearchUseCase(sollaRioApi, appConfigRepository, searchEntityMapper, bookmarkDao)
    }

    /**
     * A getter, not a lazy: each read builds a new use case with a new SearchEntityMapper.
     * searchScreenViewModelFactory reads it once when it is built and keeps that instance.
     */
    override val storeSearchResultIntoDatabaseUsecase: StoreSearchResultIntoDatabaseUsecase get() {
        return StoreSearchResultIntoDatabaseUsecase(
            articleRepository = articleRepository,
            searchEntityMapper = searchEntityMapper,
            articleEntityMapper = articleEntityMapper
        )
    }

    /**
     * Same getter pattern as the store use case, so the two never share a SearchEntityMapper
     * instance.
     */
    override val removeSearchResultFromDatabaseUsecase: RemoveSearchResultFromDatabaseUsecase get() {

        return RemoveSearchResultFromDatabaseUsecase(
            articleRepository = articleRepository,
            searchEntityMapper = searchEntityMapper,
            articleEntityMapper = articleEntityMapper
        )

    }

    /**
     * Returns a new mapper on every read. Once the search screen factory is built, at least three
     * separate instances exist: one in performSearchUseCase and one each in the store and remove
     * use cases.
     */
    override val searchEntityMapper: SearchEntityMapper get() {
        return SearchEntityMapper()
    }

    override val webviewPuzzleEntityMapper: WebviewPuzzleEntityMapper by lazy { WebviewPuzzleEntityMapper() }

    /**
     * Combines articleRepository and bookmarkRepository. Seven view-model factories receive this
     * same instance: live screen, articles list, article viewer, search, bookmark article list,
     * play screen and webview puzzle.
     */
    override val bookmarkArticleUsecase: BookmarkArticleUsecase by lazy {
        BookmarkArticleUsecase(
            articleRepository,
            bookmarkRepository
        )
    }

    /**
     * getDownloadsUseCase's only consumer here is podcastsBookmarksViewModelFactory.
     */
    override val getDownloadsUseCase: GetDownloadsUseCase by lazy {
        GetDownloadsUseCase(
            downloadRepository
        )
    }

    /**
     * Depends only on the config use case.
     */
    override val editionsPagerViewModelFactory: EditionsListViewModelFactory by lazy {
        EditionsListViewModelFactory(
            getAppConfigResponseUseCase
        )
    }

    override val getArticlesForFeedUseCase: GetArticlesForFeedUseCase by lazy {
        GetArticlesForFeedUseCase(
            articleRepository
        )
    }

    /**
     * Takes appContext alone rather than the API or a repository. Only the live screen factory
     * receives it.
     */
    override val getBulkCommentCountsUseCase: GetBulkCommentCountsUseCase by lazy { GetBulkCommentCountsUseCase(appContext) }

    /**
     * These article use cases each wrap the one articleRepository, so they see the same DAO, API
     * and config source.
     */
    override val getArticlesForFeedInDBUseCase: GetArticlesForFeedInDBUseCase by lazy {
        GetArticlesForFeedInDBUseCase(
            articleRepository
        )
    }

    override val getArticleByIdUseCase: GetArticleByIdUseCase by lazy {
        GetArticleByIdUseCase(
            articleRepository
        )
    }

    override val getArticleFromEndpointUseCase: GetArticleFromEndpointUseCase by lazy {
        GetArticleFromEndpointUseCase(
            articleRepository
        )
    }

    override val getBookmarkedArticlesUseCase: GetBookmarkedArticlesUseCase by lazy {
        GetBookmarkedArticlesUseCase(
            articleRepository
        )
    }

    /**
     * The four puzzle use cases all wrap puzzlesRepository. The update one also receives
     * bookmarkRepository.
     */
    override val getPuzzlesUseCase: GetPuzzlesUseCase by lazy {
        GetPuzzlesUseCase(
            puzzlesRepository
        )
    }

    override val getPuzzleUseCase: GetPuzzleUseCase by lazy {
        GetPuzzleUseCase(
            puzzlesRepository
        )
    }

    override val getPuzzlerPuzzlesUseCase: GetPuzzlerPuzzlesUseCase by lazy {
        GetPuzzlerPuzzlesUseCase(
            puzzlerPuzzlesRepository
        )
    }

    /**
     * Talks to sollaRioApi directly. The two webview bookmark use cases below go through
     * webviewPuzzleRepository instead.
     */
    override val getWebviewPuzzleDataUsecase: GetWebviewPuzzleDataUsecase by lazy {
        GetWebviewPuzzleDataUsecase(sollaRioApi)
    }

    override val bookmarkWebviewPuzzleUseCase: BookmarkWebviewPuzzleUsecase by lazy {
        BookmarkWebviewPuzzleUsecase(webviewPuzzleRepository)
    }

    override val getWebviewPuzzleUseCase: GetBookmarkWebviewPuzzleUsecase by lazy {
        GetBookmarkWebviewPuzzleUsecase(webviewPuzzleRepository)
    }

    override val getPuzzlerPuzzleUseCase: GetPuzzlerPuzzleUseCase by lazy {
        GetPuzzlerPuzzleUseCase(
            puzzlerPuzzlesRepository
        )
    }

    override val getBookmarkedPuzzlesUseCase: GetBookmarkedPuzzlesUseCase by lazy {
        GetBookmarkedPuzzlesUseCase(
            puzzlesRepository
        )
    }

    override val getBookmarkedPuzzlerPuzzlesUseCase: GetBookmarkedPuzzlerPuzzlesUseCase by lazy {
        GetBookmarkedPuzzlerPuzzlesUseCase(
            puzzlerPuzzlesRepository
        )
    }

    /**
     * Receives bookmarkRepository as well as puzzlesRepository, as updatePuzzlerPuzzleUseCase does
     * for the puzzler side.
     */
    override val updatePuzzleUseCase: UpdatePuzzleUseCase by lazy {
        UpdatePuzzleUseCase(
            puzzlesRepository,
            bookmarkRepository
        )
    }

    override val updatePuzzlerPuzzleUseCase: UpdatePuzzlerPuzzleUseCase by lazy {
        UpdatePuzzlerPuzzleUseCase(
            puzzlerPuzzlesRepository,
            bookmarkRepository
        )
    }

    /**
     * articleViewerViewModelFactory is its only consumer.
     */
    override val getHtmlForCurrentPageUseCase: GetHtmlForCurrentPageUseCase by lazy {
        GetHtmlForCurrentPageUseCase(
            articleRepository
        )
    }

    /**
     * Takes only getPodcastDataUseCase, unlike podcastViewerScreenViewModelFactory, which takes
     * the episode-from-DB use case plus config.
     */
    override val podcastViewerViewModelFactory: PodcastViewerViewModelFactory by lazy {
        PodcastViewerViewModelFactory(
            getPodcastDataUseCase
        )
    }

    /**
     * Its three inputs all rest on podcastRepository or appConfigRepository, so building it brings
     * up podcasts, config, the API and the database.
     */
    override val podcastListViewModelFactory: PodcastListScreenViewModelFactory by lazy {
        PodcastListScreenViewModelFactory(
            getPodcastEpisodesForPodcastUseCase,
            updateDownloadPodcastEpisodesList,
            getAppConfigResponseUseCase
        )
    }

    override val updateDownloadPodcastEpisodesList: UpdateDownloadPodcastEpisodesList by lazy {
        UpdateDownloadPodcastEpisodesList(
            podcastRepository
        )
    }

    override val podcastViewerScreenViewModelFactory: PodcastViewerScreenViewModelFactory by lazy {
        PodcastViewerScreenViewModelFactory(
            getPodcastEpisodeFromDBUseCase,
            getAppConfigResponseUseCase
        )
    }

    /**
     * First access builds the four puzzle use cases, puzzlesRepository and the config use case.
     */
    override val puzzlesViewModelFactory: PuzzlesViewModelFactory by lazy {
        PuzzlesViewModelFactory(
            getPuzzlesUseCase,
            getPuzzleUseCase,
            getBookmarkedPuzzlesUseCase,
            updatePuzzleUseCase,
            getAppConfigResponseUseCase
        )
    }

    /**
     * First access builds puzzlerPuzzlesRepository and every puzzler use case in this container,
     * plus the config use case.
     */
    override val puzzlerPuzzlesViewModelFactory: PuzzlerPuzzlesViewModelFactory by lazy {
        PuzzlerPuzzlesViewModelFactory(
            getPuzzlerPuzzlesUseCase,
            getPuzzlerPuzzleUseCase,
            getBookmarkedPuzzlerPuzzlesUseCase,
            updatePuzzlerPuzzleUseCase,
            puzzlerUseCase,
            loadPuzzleUseCase,
            getAppConfigResponseUseCase,
        )
    }

    /**
     * The most widely shared use case: the deep-link manager, getNewsSectionsUseCase,
     * getMyContentTabsUseCase and most view-model factories all receive this one instance.
     */
    override val getAppConfigResponseUseCase: GetAppConfigResponseUseCase by lazy {
        GetAppConfigResponseUseCase(
            appConfigRepository,
            appConfigResponseMapper,
            appConfigEntityMapper,
        )
    }

    /**
     * Takes no repository directly. Its inputs are the config use case and newsSectionMapper.
     */
    override val getNewsSectionsUseCase: GetNewsSectionsUseCase by lazy {
        GetNewsSectionsUseCase(
            getAppConfigResponseUseCase,
            newsSectionMapper
        )
    }

    override val getMyContentTabsUseCase: GetMyContentTabsUseCase by lazy {
        GetMyContentTabsUseCase(
            getAppConfigResponseUseCase,
            mediaItemToContentTabMapper
        )
    }

    /**
     * Uses sollaRioApi directly, bypassing articleRepository and its DAO. It is shared by the
     * deep-link manager and the live screen and bookmark article list factories.
     */
    override val getSingleArticleUseCase: GetSingleArticleUseCase by lazy {
        GetSingleArticleUseCase(
            sollaRioApi
        )
    }

    /**
     * Also API-only, like getSingleArticleUseCase. The deep-link manager and the live screen
     * factory share it.
     */
    override val getReplicaArticleUseCase: GetReplicaArticleUseCase by lazy {
        GetReplicaArticleUseCase(
            sollaRioApi
        )
    }

    /**
     * Depends only on sollaRioApi, and searchScreenViewModelFactory is its only consumer.
     */
    override val performSearchPagesUseCase: PerformSearchPagesUseCase by lazy {
        PerformSearchPagesUseCase(sollaRioApi)
    }

    //endregion

    //region Helpers

    override val audioHelper: SDKAudioHelper by lazy { AudioHelperProvider() }

    /**
     * Private. Only liveScreenViewModelFactory receives it, and it reads appContext when built.
     */
    private val sdkSharedPrefsHelper: SdkSdkSharedPrefsHelperImpl by lazy {
        SdkSdkSharedPrefsHelperImpl(appContext)
    }
    //endregion

    //region ViewModelFactories

    override val liveScreenViewModelFactory: LiveScreenViewModelFactory by lazy {
        // The cast requires applicationContext to be an Application and throws ClassCastException
        // at first access otherwise. First access builds the deep-link manager, the audio and
        // prefs helpers and eight use cases, reaching the database, the API and appContext.
        LiveScreenViewModelFactory(
            appContext.applicationContext as Application,
            sdkSharedPrefsHelper,
            audioHelper,
            deepLinkHelper,
            getAppConfigResponseUseCase,
            bookmarkArticleUsecase,
            getArticlesForFeedUseCase,
            getSingleArticleUseCase,
            getReplicaArticleUseCase,
            getArticlesForFeedInDBUseCase,
            getArticleByIdUseCase,
            getBulkCommentCountsUseCase,
            bookmarkDao
        )
    }

    /**
     * audioHelper comes from AudioHelperProvider() once per container. This factory, the live
     * screen, the article viewer and the bookmark article list factories all get that same object.
     */
    override val liveScreenRevisitedViewModelFactory: LiveScreenRevisitedViewModelFactory by lazy {
        LiveScreenRevisitedViewModelFactory(
            audioHelper,
            getNewsSectionsUseCase
        )
    }

    /**
     * Takes no dependencies, so building it touches neither the database nor appContext.
     */
    override val newsSubsectionViewModelFactory: NewsSubsectionViewModelFactory by lazy { NewsSubsectionViewModelFactory() }

    override val articlesListViewModelFactory: ArticlesListViewModelFactory by lazy {
        ArticlesListViewModelFactory(
            getArticlesForFeedUseCase,
            bookmarkArticleUsecase,
        )
    }

    /**
     * Receives articleRepository directly alongside the config use case, rather than only use
     * cases.
     */
    override val galleryViewModelFactory: GalleryViewModelFactory by lazy {
        GalleryViewModelFactory(
            getAppConfigResponseUseCase,
            articleRepository
        )
    }

    override val articleViewerViewModelFactory: ArticleViewerViewModelFactory by lazy {
        // Uses the same Application cast as the live screen factory, with the same failure if the
        // cast does not hold. It also receives bookmarkDao directly next to
        // bookmarkArticleUsecase.
        ArticleViewerViewModelFactory(
            appContext.applicationContext as Application,
            audioHelper,
            getAppConfigResponseUseCase,
            bookmarkArticleUsecase,
            getArticlesForFeedInDBUseCase,
            getHtmlForCurrentPageUseCase,
            getArticleByIdUseCase,
            getArticleFromEndpointUseCase,
            bookmarkDao,
        )
    }

    override val customTabScreenViewModelFactory: CustomTabScreenViewModelFactory by lazy {
        CustomTabScreenViewModelFactory(
            getAppConfigResponseUseCase
        )
    }

    override val bookmarkedPagesViewModelFactory: BookmarkedPagesViewModelFactory by lazy {
        BookmarkedPagesViewModelFactory(
            getAppConfigResponseUseCase
        )
    }

    /**
     * The store and remove use cases are read through their getters here once, on first build, so
     * this factory keeps those two instances for the container's life.
     */
    override val searchScreenViewModelFactory: SearchScreenViewModelFactory by lazy {
        SearchScreenViewModelFactory(
            performSearchUseCase,
            getAppConfigResponseUseCase,
            performSearchPagesUseCase,
            bookmarkArticleUsecase,
            storeSearchResultIntoDatabaseUsecase,
            removeSearchResultFromDatabaseUsecase,
        )
    }

    override val myContentViewModelFactory: MyContentViewModelFactory by lazy {
        MyContentViewModelFactory(
            getMyContentTabsUseCase
        )
    }

    /**
     * Built over getDownloadsUseCase and the config use case. First access therefore brings up
     * downloadRepository and both of its DAOs.
     */
    override val podcastsBookmarksViewModelFactory: PodcastBookmarksViewModelFactory by lazy {
        PodcastBookmarksViewModelFactory(
            getDownloadsUseCase,
            getAppConfigResponseUseCase
        )
    }

    /**
     * Needs six inputs, including the API-only single-article use case and the shared audio
     * helper.
     */
    override val bookmarkArticlesListViewModelFactory: BookmarkArticlesListViewModelFactory by lazy {
        BookmarkArticlesListViewModelFactory(
            getBookmarkedArticlesUseCase,
            bookmarkArticleUsecase,
            getArticlesForFeedUseCase,
            getAppConfigResponseUseCase,
            getSingleArticleUseCase,
            audioHelper
        )
    }

    override val topicSelectorViewModelFactory: TopicSelectorViewModelFactory by lazy {
        TopicSelectorViewModelFactory(
            getAppConfigResponseUseCase
        )
    }

    /**
     * Uses receiptRepository and sollaRioApi directly, in addition to the config use case.
     */
    override val dataCaptureViewModelFactory: DataCaptureViewModelFactory by lazy {
        DataCaptureViewModelFactory(
            getAppConfigResponseUseCase,
            receiptRepository,
            sollaRioApi
        )
    }

    /**
     * All four inputs are shared with other factories, so building it after the live screen
     * factory creates no new use cases.
     */
    override val playScreenViewModelFactory: PlayScreenViewModelFactory by lazy {
        PlayScreenViewModelFactory(
            getArticlesForFeedUseCase,
            getArticleByIdUseCase,
            bookmarkArticleUsecase,
            getAppConfigResponseUseCase
        )
    }

    /**
     * Mixes article bookmarking with the three webview puzzle use cases, which reach both
     * sollaRioApi and webviewPuzzleRepository.
     */
    override val webviewPuzzleViewModelFactory: WebviewPuzzleViewModelFactory by lazy {
        WebviewPuzzleViewModelFactory(
            bookmarkArticleUsecase,
            getWebviewPuzzleDataUsecase,
            bookmarkWebviewPuzzleUseCase,
            getWebviewPuzzleUseCase,
        )
    }

    //endregion

    // Clear DB

    override val clearAllBookmarkUseCase: ClearAllBookmarkUseCase by lazy {
        // Wraps the same bookmarkRepository the bookmark and update use cases use, so it acts on
        // the same DAO object they do.
        ClearAllBookmarkUseCase(bookmarkRepository = bookmarkRepository)
    }

    override val clearAllDownloadUseCase: ClearAllDownloadUseCase by lazy {
        // downloadRepository also holds podcastDao, so this use case is given access to both
        // tables.
        ClearAllDownloadUseCase(downloadsRepository = downloadRepository)
    }

    // region Helper Screen

    override val helperScreenViewModelFactory: HelperScreenViewModelFactory by lazy { HelperScreenViewModelFactory() }

    //endregion

    //region Commenting

    override val commentingViewModelFactory: CommentingViewModelFactory by lazy {
        // Needs only the config use case and getArticleByIdUseCase. Its first build brings up
        // appConfigRepository and articleRepository.
        CommentingViewModelFactory(getAppConfigResponseUseCase, getArticleByIdUseCase)
    }

    //endregion
}
