package com.app.parentapp.shell

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavController
import com.app.parentapp.MainActivity
import com.app.parentapp.start.Host
import com.app.parentapp.util.SharedPrefsHelperImpl
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app started on [code] (herald unless told) as AppShellTest starts it, looked at as a person would: the texts on screen, a tap on a
 * labelled node, and the route of its nav host's current destination.
 */
class Shell(private val screens: File, code: String = "herald") {
    private var host: Host
    /** The shell's activity; a recreation (a night mode change) makes a new one. */
    val main: MainActivity get() = host.controllers.last().get() as MainActivity
    /** The window of the activity shown last (MainActivity once the start has passed the code screen). */
    val root: View get() = host.controllers.last().get().window.decorView
    /** The activity's window and the dialogs shown over it. */
    private val windows: List<View> get() = listOf(root) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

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
    fun route(): String? = nav()?.currentDestination?.route

    /** Opens [route] in the nav host, as the app's screens navigate. */
    fun open(route: String) = nav()!!.navigate(route)

    private fun nav(): NavController? {
        val observers = main.lifecycle.javaClass.getDeclaredField("observerMap").apply { isAccessible = true }.get(main.lifecycle)
        @Suppress("UNCHECKED_CAST")
        val navObserver = (observers as Iterable<Map.Entry<Any, Any>>).map { it.key }.firstOrNull { it.javaClass.name.startsWith(NavController::class.java.name) }
        val field = navObserver?.javaClass?.declaredFields?.firstOrNull { NavController::class.java.isAssignableFrom(it.type) } ?: return null
        return field.apply { isAccessible = true }.get(navObserver) as NavController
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

    /** The texts shown, by Compose and by the Android views that screens embed, in dialogs too. */
    fun texts(): List<String> = windows.flatMap { nodes(it) }.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } +
        windows.flatMap { views(it) }.filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** The web views shown, each with the page (HTML) it loaded last (the article screen shows its article in the section's template). */
    fun pages(): Map<WebView, String> = views(root).filterIsInstance<WebView>().mapNotNull { web -> shadowOf(web).lastLoadDataWithBaseURL?.data?.let { web to it } }.toMap()

    /** The link [url] in [web]'s page, tapped: the web view hands it to its client. */
    fun follow(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    /**
     * Clicks the lowest node on screen that shows [label] (text or description) and takes clicks, else the last shown
     * Android view (one that a screen embeds) with that text that takes clicks; false if none.
     */
    fun tap(label: String): Boolean {
        val node = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && label in labels(it) }
            .maxByOrNull { it.boundsInRoot.top }
            ?: return views(root).lastOrNull { it is TextView && it.isShown && it.hasOnClickListeners() && it.text.toString() == label }?.performClick() == true
        return node.config[SemanticsActions.OnClick].action?.invoke() == true
    }

    /**
     * Types [text] into the lowest text field that shows [label] (its placeholder), else into the shown Android text
     * field whose hint is [label]; false if none.
     */
    fun type(label: String, text: String): Boolean {
        val node = nodes(root).filter { it.config.getOrNull(SemanticsActions.SetText) != null && label in labels(it) }
            .maxByOrNull { it.boundsInRoot.top }
            ?: return views(root).filterIsInstance<EditText>().firstOrNull { it.isShown && it.hint?.toString() == label }?.also { it.setText(text) } != null
        return node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text)) == true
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

    fun views(view: View): List<View> = listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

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
