package com.app.parentapp.shell

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.app.parentapp.MainActivity
import com.app.parentapp.start.Host
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.util.Util
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.misc.DatePickerSetting
import com.sollario.readerui.util.DateUtils
import contentserver.ContentServerRunner
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.app.parentapp.navigation.Screens as AppScreens

/**
 * Each route of the live graph opens its screen from MainActivity's main shell (herald, content stand-in).
 * Left out: custom_tab_screen (registered per "subtabs" tab of the config; the stand-in's configs have none).
 */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LiveRoutesTest {
    @get:Rule
    val screens = TemporaryFolder()

    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")

    private val article = "urn:uuid:herald-top-1"
    private val page = "https://www.newsapp.example/herald/"

    /**
     * Route as the app's code builds it -> the live graph's pattern it opens -> text its screen shows. The app's podcast
     * route comes first: it stores the episodes that the podcast viewer reads.
     */
    private val routes = listOf(
        Triple(Screens.LiveTab.route, Screens.LiveTab.route, "Top Stories"),
        // ActionEventCollector "LOGIN_UPDATED": the last article's section and sub-section
        Triple("${Screens.LiveTab.route}/index/2/0", "${Screens.LiveTab.route}/index/{sectionIndex}/{subsectionIndex}", "Business"),
        // ActionEventCollector "GoToSectionFront": a push link's section and sub-section, by name
        Triple("${Screens.LiveTab.route}/News/Local", "${Screens.LiveTab.route}/{sectionName}/{subSectionName}", "Market square to be pedestrianised"),
        // ... and a link with a section alone (Util.safeEncodeNavParam writes its unset sub-section as a space)
        Triple("${Screens.LiveTab.route}/Business/${Util.safeEncodeNavParam(null)}", "${Screens.LiveTab.route}/{sectionName}/{subSectionName}", "Bakery chain opens fifth shop"),
        // FeedSectionAction, BottomNavBar's feed tab
        Triple("${Screens.FeedScreen.route}/herald-top /Top Stories", "${Screens.FeedScreen.route}/{feedGuid} /{sectionName}", ""),
        // ArticleViewerScreen's openGallery with ArticleViewerViewModel.galleryPressed's values
        Triple("${Screens.GalleryScreen.route}/${enc(article)}/${Util.safeEncodeNavParam("Top Stories")}/${enc("0")}",
            "${Screens.GalleryScreen.route}/{imageJson}/{sectionname}/{imageIndex}", "Council approves new river bridge"),
        Triple(AppScreens.PodcastScreen.route, AppScreens.PodcastScreen.route, "The Morning Herald Daily, episode 1"),
        // PodcastListItem -> PodcastNavigator: the first episode, its image encoded
        Triple("${Screens.PodcastViewer.route}/0/The Morning Herald Daily/${enc("https://static.newsapp.example/images/top.png")}",
            "${Screens.PodcastViewer.route}/{episodeId}/{podcastTitle}/{podcastImage}", "The Morning Herald Daily, episode 1"),
        // SearchArticleNavigator: the article by id, shown in the section's template; its feed's articles, oldest first
        Triple("${Screens.ArticleScreen.route}/${Util.safeEncodeNavParam(article)}/ /0/0/0/Top+Stories/Top+Stories/ /Navigation/false",
            "${Screens.ArticleScreen.route}/{articleContent}/{feedguid}/{index}/{section}/{subsection}/{sectionname}/{category}/{uniqueId}/{navigationtype}/{fromBookmarks}",
            "<h1>Hospital opens new children's ward</h1>"),
        // ArticleViewerScreen's comments button
        Triple("${Screens.CommentingScreen.route}/${Util.safeEncodeNavParam(article)}", "${Screens.CommentingScreen.route}/{articleGuid}", "Loading comments"),
        // PuzzlerPuzzlesScreen, PuzzlesScreen, BookmarkWebviewPuzzlePage: a signed-out herald reader gets no puzzle
        // (herald's puzzles paywall), so only the destination is checked
        Triple("${Screens.PuzzleViewer.route}/herald-qc-1/${enc("https://static.newsapp.example/puzzles/crossword.html")}",
            "${Screens.PuzzleViewer.route}/{puzzleId}/{puzzleUrl}", ""),
        Triple("${Screens.PuzzleViewer.route}/herald-rss-1", "${Screens.PuzzleViewer.route}/{puzzleId}", ""),
        Triple("${Screens.WebviewLoader.route}/${enc("https://static.newsapp.example/puzzles/crossword.html")}/Crossword/ ",
            "${Screens.WebviewLoader.route}/{url}/{heading}/{subheading}", ""),
        // DataCaptureNavigation, PurchaseSuccessHandler
        Triple(Screens.DataCaptureScreen.route, Screens.DataCaptureScreen.route, "Continue"),
        // ActionEventCollector "TOPIC_SELECTOR"
        Triple(Screens.TopicSelectorScreen.route, Screens.TopicSelectorScreen.route, "Sport"),
        // ActionEventCollector "WEBPAGE"
        Triple("${Screens.Webview.route}/${enc(page)}", "${Screens.Webview.route}/{url}", page),
        // createBottomBarMenu's web-view tab
        Triple("${Screens.WebviewTab.route}/${enc(page)}", "${Screens.WebviewTab.route}/{url}", page),
    )

    /** The shell's NavHostController: NavHost gives it MainActivity's lifecycle, whose observer holds it. */
    @Suppress("UNCHECKED_CAST")
    private fun shellNav(main: MainActivity): NavHostController {
        val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }.get(main.lifecycle)
        return (observers as Iterable<Map.Entry<Any, Any>>).firstNotNullOf { (observer, _) ->
            observer.javaClass.declaredFields.firstOrNull { NavController::class.java.isAssignableFrom(it.type) }
                ?.apply { isAccessible = true }?.get(observer) as? NavHostController
        }
    }

    private fun roots(view: View): List<View> =
        listOf(view) + (if (view is ViewGroup) (0 until view.childCount).flatMap { roots(view.getChildAt(it)) } else emptyList())

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun semantics(root: View) = roots(root).filterIsInstance<RootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    /** What the screen shows: Compose texts and descriptions, view texts, the pages (or HTML) loaded in web views. */
    private fun shown(root: View): List<String> = semantics(root).flatMap {
        (it.config.getOrNull(SemanticsProperties.Text)?.map { text -> text.text } ?: emptyList()) +
            (it.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
    } + roots(root).mapNotNull { (it as? TextView)?.takeIf { view -> view.isShown }?.text?.toString() ?: (it as? WebView)?.let { web -> shadowOf(web).lastLoadDataWithBaseURL?.data ?: shadowOf(web).lastLoadedUrl } }

    /** Taps the Compose node described so (its clickable parent). */
    private fun click(root: View, description: String): Boolean {
        var node = semantics(root).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node?.config?.get(SemanticsActions.OnClick)?.action?.invoke() == true
    }

    private val connectivity get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    private val told = mutableSetOf<ConnectivityManager.NetworkCallback>()

    /** Runs the main looper as Android would: frames laid out (Robolectric draws none), new network callbacks told the network is up. */
    private fun await(root: View, seconds: Int, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            roots(root).filterIsInstance<RootForTest>().forEach { it.measureAndLayoutForTest() }
            for (callback in shadowOf(connectivity).networkCallbacks) if (told.add(callback)) callback.onAvailable(connectivity.activeNetwork!!)
            Thread.sleep(50)
        }
        return done()
    }

    @Test
    fun eachRouteOfTheLiveGraphOpensItsScreen() {
        val main = Host(screens.root).code("herald").run(30).shown.last() as MainActivity
        val nav = shellNav(main)
        val root = main.window.decorView
        // The first run's helper screens cover the shell until closed.
        assertTrue(shown(root).toString(), await(root, 10) { click(root, "Screen Close Button") })
        val missed = routes.mapNotNull { (route, pattern, content) ->
            val opened = try {
                nav.navigate(route)
                await(root, 15) { nav.currentDestination?.route == pattern && (content.isEmpty() || shown(root).any { it.contains(content) }) }
            } catch (e: Throwable) {
                return@mapNotNull "$route: $e"
            }
            if (opened) null else "$route -> ${nav.currentDestination?.route}: ${shown(root)}"
        }
        assertEquals("", missed.joinToString("\n"))
    }

    @Test
    fun theWebPuzzlesScreenReopensOnTheDayPickedThereAndListsItsPuzzles() {
        val shell = Shell(screens.root)
        // An earlier visit picked a range ending three days ago (herald's puzzle app), as its date picker stores it.
        val day = LocalDate.now().minusDays(3).toString()
        ReaderManagerInstance.getInstance().preferenceManager.setDatePickerValue("5e1f0a52-0000-4000-8000-00000000a001",
            DatePickerSetting().apply { dateTimestamp = DateUtils.convertDateToMillis(day, "yyyy-MM-dd"); timestamp = System.currentTimeMillis() })
        shell.open(AppScreens.WebviewPuzzle.route)
        assertTrue("${shell.route()} ${shell.texts()}", shell.await(15) { shell.texts().containsAll(listOf("Crossword", "Sudoku")) })
    }

    @Test
    fun anArticleLinkToAnAppNotInstalledLeavesTheArticleOpen() {
        val shell = Shell(screens.root)
        val (route, pattern, content) = routes.single { it.first.startsWith(Screens.ArticleScreen.route) }
        shell.open(route)
        assertTrue("${shell.route()} ${shell.texts()}", shell.await(15) { shell.pages().values.any { content in it } })
        // The page's link to an app (WhatsApp) that the device lacks, tapped: the web view hands it to its client.
        val web = shell.pages().entries.single { content in it.value }.key
        shadowOf(shell.main.application).checkActivities(true)
        shell.follow(web, "openInExternalApp##whatsapp://send?text=Hospital")
        shell.idle(0)
        assertEquals(pattern, shell.route())
    }
}
