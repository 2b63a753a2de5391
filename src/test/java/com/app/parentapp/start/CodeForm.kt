/*
 * Finds the first Compose node that accepts text, sets the code as its text, then clicks the first
 * other clickable node whose top is at or below the field's bottom. Host calls enter on the newest
 * activity's window on each pass until it returns true.
 */
package com.app.parentapp.start

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/** Types a short code into a shown code form and presses the button below its field, as a person would. */
object CodeForm {
    @JvmStatic
    fun enter(root: View, code: String): Boolean {
        val nodes = mutableListOf<SemanticsNode>()
        collect(root, nodes)
        // Nodes are gathered in tree order, window by window, so first means earliest in that
        // walk, not highest on screen; with no text field yet, false lets Host try again later.
        val field = nodes.firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } ?: return false
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(code))
        val button = nodes.filter { it.id != field.id && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .firstOrNull { it.boundsInRoot.top >= field.boundsInRoot.bottom } ?: return false
        return button.config[SemanticsActions.OnClick].action?.invoke() == true
    }

    private fun collect(view: View, into: MutableList<SemanticsNode>) {
        if (view is RootForTest) walk(view.semanticsOwner.rootSemanticsNode, into)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }

    private fun walk(node: SemanticsNode, into: MutableList<SemanticsNode>) {
        into.add(node)
        node.children.forEach { walk(it, into) }
    }
}
