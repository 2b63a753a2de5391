package com.app.parentapp.shell

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.app.parentapp.MainActivity
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.screens.searchscreen.Category
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity
import com.sollario.reader_sdk.component.`object`.db.ReaderDatabase
import com.sollario.readerui.component.adapter.ArchiveAdapter
import com.sollario.readerui.component.viewholder.ContentViewHolder
import contentserver.ContentServerRunner
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Editions in the running app, with the replica archive of the content stand-in: the Editions tab lists, downloads and
 * opens an edition (16), and lists the archive again in a shell made anew for night mode; a page found by the edition
 * page search opens its edition on that page (8). Each open passes the app's access check (19): the config's archive
 * item is not locked.
 */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EditionsTabTest {
    @get:Rule
    val screens = TemporaryFolder()

    /** The reader's database lives for the process: each test starts and leaves it empty. */
    @Before
    @After
    fun emptyTheReaderDatabase() = thread { ReaderDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables() }.join()

    private val started = mutableListOf<Activity>()

    /** Runs the main looper, starting each activity the app asks for, until the condition holds. */
    private fun await(main: Activity, seconds: Int, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            layout(main.window.decorView)
            shadowOf(main.application).nextStartedActivity?.let { next ->
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                started.add(Robolectric.buildActivity(type, next).setup().get())
            }
            Thread.sleep(50)
        }
        return done()
    }

    /** Android's frame: the Compose roots measure and lay out what changed (views hosted in them included). */
    private fun layout(view: View) {
        if (view is RootForTest) view.measureAndLayoutForTest()
        if (view is ViewGroup) for (i in 0 until view.childCount) layout(view.getChildAt(i))
    }

    private fun click(view: View, title: String): Boolean {
        fun has(node: SemanticsNode): Boolean =
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == title } == true ||
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(title) == true || node.children.any { has(it) }
        fun find(node: SemanticsNode): SemanticsNode? =
            node.children.firstNotNullOfOrNull { find(it) } ?: node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && has(it) }
        if (view is RootForTest) find(view.semanticsOwner.unmergedRootSemanticsNode)?.let { return it.config[SemanticsActions.OnClick].action!!() }
        if (view is ViewGroup) for (i in 0 until view.childCount) if (click(view.getChildAt(i), title)) return true
        return false
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view) && view.isShown) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The main shell after the short code, its first-run helper screens closed. */
    private fun start(): MainActivity = Shell(screens.root).main.also { started.add(it) }

    private fun reader() = started.lastOrNull() as? ReaderContainerActivity

    @Test
    fun editionsTabListsTheArchiveDownloadsAnEditionAndOpensIt() {
        val main = start()
        assertTrue(click(main.window.decorView, "Editions"))
        var list: RecyclerView? = null
        assertTrue(await(main, 30) {
            list = find(main.window.decorView, RecyclerView::class.java)?.takeIf { it.adapter is ArchiveAdapter }
            list?.findViewHolderForAdapterPosition(1) != null
        })
        val archive = list!!.adapter as ArchiveAdapter
        assertEquals(listOf("herald-2026-12-14", "herald-2026-12-13"), archive.items.map { it.editionGuid })

        (list!!.findViewHolderForAdapterPosition(0) as ContentViewHolder).mDownloadsBtn!!.performClick()
        assertTrue(await(main, 30) { archive.items[0].isDownloaded })

        list!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(await(main, 30) { reader()?.reader?.pageGroups?.size == 3 })
        assertEquals("herald-2026-12-14", reader()!!.currentEdition.editionGuid)
    }

    @Test
    fun theEditionsTabStillListsTheArchiveInAShellMadeAnewForNightMode() {
        val shell = Shell(screens.root)
        val edition = "The Morning Herald, 2026-12-14"
        assertTrue(shell.tap("Editions") && shell.await(30) { edition in shell.texts() })
        val day = shell.main
        // As a Dark Mode change does: AppCompat makes the shell again, and it restores its tab.
        day.recreate()
        assertTrue(shell.await(30) { shell.main !== day && edition in shell.texts() })
    }

    @Test
    fun aPageFoundByTheEditionPageSearchOpensItsEditionOnThatPage() {
        val main = start()
        // The search screen's view model. Its row of page results (PagesRowItem) does not compose yet, so the
        // result card's tap is made as the card makes it.
        val factory = SollaRioSdk.sollaRioSdkContainer.searchScreenViewModelFactory
        val search = factory.create()
        search.viewModelScope.launch { search.performSearch("derby", Category.Pages, "2026-12-14", "2026-12-14") }
        assertTrue(await(main, 15) { search.searchScreenState.value.searchPageResults.isNotEmpty() })
        val page = search.searchScreenState.value.searchPageResults.single()
        assertEquals("herald-2026-12-14" to "3", page.eid to page.pnum)

        search.selectEdition(page)
        assertTrue(await(main, 30) { reader()?.reader?.currentPage?.pageNum == 3 })
        assertEquals("herald-2026-12-14", reader()!!.currentEdition.editionGuid)
        factory.destroyViewModel()
    }
}
