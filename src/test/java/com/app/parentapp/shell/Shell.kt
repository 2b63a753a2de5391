package com.app.parentapp.shell

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.navigation.NavController
import com.app.parentapp.MainActivity
import com.app.parentapp.start.Host
import com.app.parentapp.util.SharedPrefsHelperImpl
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app started on [code] (herald unless told) as AppShellTest starts it, looked at as a person would: the texts on screen, a tap on a
 * labelled node, and the route of its nav host's current destination.
 */
class Shell(private val screens: File, code: String = "herald") {
    private var host: Host
    /** The shell's activity; a recreation (a night mode change) makes a new one. */
    val main: MainActivity get() = host.controllers.last().get() as MainActivity
    val root: View get() = main.window.decorView

    init {
        runBlocking { SharedPrefsHelperImpl(RuntimeEnvironment.getApplication()).updateStoredShortCode("") }
        host = Host(screens).code(code).run(30)
        // The first run's helper screens cover the shell until closed.
        tap("Screen Close Button")
        idle(2)
    }

    /** Starts the app anew, the code stored, as the user or a notification's tap starts it: [data] on the launch intent. */
    fun restart(data: Map<String, String>) {
        host.end()
        host = Host(screens).extras(data).run(15)
    }

    /**
     * The route of the nav host's current destination. The shell's nav controller is found where it observes the
     * activity's lifecycle (the app keeps it inside its composition).
     */
    fun route(): String? {
        val observers = main.lifecycle.javaClass.getDeclaredField("observerMap").apply { isAccessible = true }.get(main.lifecycle)
        @Suppress("UNCHECKED_CAST")
        val navObserver = (observers as Iterable<Map.Entry<Any, Any>>).map { it.key }.firstOrNull { it.javaClass.name.startsWith(NavController::class.java.name) }
        val field = navObserver?.javaClass?.declaredFields?.firstOrNull { NavController::class.java.isAssignableFrom(it.type) } ?: return null
        return (field.apply { isAccessible = true }.get(navObserver) as NavController).currentDestination?.route
    }

    fun await(seconds: Int, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) idle(0)
        return done()
    }

    /** Runs the main looper and, as Android's renderer does, draws a frame (Compose measures and places in its draw). */
    fun idle(seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A window not laid out yet (an activity just made anew) has nothing to draw.
            if (root.width > 0 && root.height > 0) {
                if (frame?.width != root.width || frame?.height != root.height) frame = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(frame!!))
            }
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }

    private var frame: Bitmap? = null

    /** The window as last drawn (by [idle]). */
    fun drawn(): Bitmap = frame!!

    /** The nodes on screen each as itself, not merged into what takes its clicks (a card's headline, its image). */
    fun parts(): List<SemanticsNode> = nodes(root, merged = false)

    /** The texts shown, by Compose and by the Android views that screens embed. */
    fun texts(): List<String> = nodes(root).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } +
        views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Clicks the lowest node on screen that shows [label] (text or description) and takes clicks; false if none. */
    fun tap(label: String): Boolean {
        val node = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && label in labels(it) }
            .maxByOrNull { it.boundsInRoot.top } ?: return false
        return node.config[SemanticsActions.OnClick].action?.invoke() == true
    }

    /** Flips the switch on the lowest row that shows [label]; false if none. */
    fun toggle(label: String): Boolean = switch(label)?.config?.get(SemanticsActions.OnClick)?.action?.invoke() == true

    fun isOn(label: String): Boolean = switch(label)?.config?.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On

    private fun switch(label: String): SemanticsNode? {
        val row = nodes(root).filter { label in labels(it) }.maxByOrNull { it.boundsInRoot.top } ?: return null
        return nodes(root).firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) != null &&
            row.boundsInRoot.center.y in it.boundsInRoot.top..it.boundsInRoot.bottom }
    }

    private fun labels(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun views(view: View): List<View> = listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun nodes(view: View, merged: Boolean = true): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            found.add(node)
            node.children.forEach { walk(it) }
        }
        if (view is RootForTest) walk(if (merged) view.semanticsOwner.rootSemanticsNode else view.semanticsOwner.unmergedRootSemanticsNode)
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(nodes(view.getChildAt(i), merged))
        return found
    }
}
