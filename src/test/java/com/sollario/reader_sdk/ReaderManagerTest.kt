/*
 * Covers ReaderManager start-up through startReader and two of the managers it sets up. The
 * default security manager refuses access and reports each refusal as an action. The action
 * manager passes actions only to observers that are enabled. Results are read through listeners
 * and observers that the test registers.
 */
package com.sollario.reader_sdk

import android.app.Application
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.action.ReaderActionListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderManagerTest {

    @Test
    fun startSetsUpTheManagersAndTheSecurityBaseRefusesAccess() {
        val reader = startReader()
        assertTrue(reader.isInitialized)
        assertNotNull(reader.contentManager)
        assertNotNull(reader.editionManager)
        // The callback receives true while the reader set up above is alive.
        ReaderManagerInstance.checkReaderManagerAlive(reader.applicationContext) { assertTrue(it) }

        val security = reader.securityManager
        assertFalse(security.hasAccess("Reader", false, "ed", "pub"))
        var announced: Action? = null
        reader.actionManager.addObserver(IActionListener { action -> announced = action; true })
        var failure: ContentException? = null
        val listener = object : ISecurityCheckListener {
            override fun success() {}
            override fun failed(exception: ContentException) { failure = exception }
        }
        // A denied page check fails the listener with FAILED_ACCESS_CHECK and announces
        // ACCESS_CHECK_CONTENT_FAILED, carrying the DENIED reason and the very same listener
        // object.
        security.allowPageAccess("pub", "ed", "page", listener)
        assertEquals(ContentException.Reason.FAILED_ACCESS_CHECK, failure?.error)
        assertEquals(Action.ActionName.ACCESS_CHECK_CONTENT_FAILED, announced?.name)
        assertEquals(ISecurityCheckListener.ACCESS_RESPONSE.DENIED, announced?.getParam(Action.ActionParam.FAILED_ACCESS_REASON))
        assertSame(listener, announced?.getParam(Action.ActionParam.RETURN_LISTENER))
    }

    @Test
    fun actionsReachTheEnabledObserversOnly() {
        val actions = startReader().actionManager
        val seen = ArrayList<String>()
        // Three observers: one that throws, one that gets disabled, and one that adds PAGE_INDEX 4
        // as a default param and returns false from handleAction.
        val failing = IActionListener { throw IllegalStateException("observer fault") }
        val disabled = IActionListener { seen.add("disabled"); true }
        val adding = object : ReaderActionListener() {
            override fun handleAction(action: Action): Boolean { seen.add("adding"); return false }
            override fun addParams(action: Action) { action.addParam(Action.ActionParam.PAGE_INDEX, 4) }
        }
        listOf(failing, disabled, adding).forEach { actions.addObserver(it) }
        actions.disableObserver(disabled)

        val action = Action(Action.ActionName.PAGE_CHANGED, "test")
        // addDefaultParams lets observers fill in params; here the adding observer sets PAGE_INDEX
        // to 4.
        actions.addDefaultParams(action)
        assertEquals(4, action.getParam(Action.ActionParam.PAGE_INDEX))
        // notify gets past the throwing observer, skips the disabled one, and returns false
        // because the only observer reached returns false; only the adding observer records a
        // call.
        assertFalse(actions.notify(action))
        assertEquals(listOf("adding"), seen)

        actions.enableObserver(disabled)
        // Once re-enabled, the observer that returns true makes notify return true.
        assertTrue(actions.notify(action))
        actions.removeObserver(adding)
        assertFalse(actions.isObserving(adding))
    }
}
