/*
 * Runs the replica edition archive end to end under Robolectric. Each test first sets up the
 * shared ReaderManagerInstance with a reader, then opens the archive fragment, either through
 * FragmentHolderActivity or by adding it directly, waits until the list has bound its rows, and
 * acts on them. Waits alternately idle the main looper and sleep in short steps until a condition
 * holds, and fail after 20 seconds. The reader subclass decides whether the user has a
 * subscription, and the shadow ConnectivityManager sets the network type. Tests that change
 * reader-wide settings such as Wi-Fi only or the delete-all entry switch them back at the end.
 */
package com.sollario.psreadersdkcontainer

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.FragmentHolderActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.misc.DatePickerSetting
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.reader_sdk.component.security.PSSecurityManager
import com.sollario.readerui.R
import com.sollario.readerui.activity.PSContainerActivity
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.component.viewholder.ContentViewHolder
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaEditionPublication
import com.sollario.readerui.fragment.settings.DownloadSettingsFragment
import contentserver.ContentServerRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset

/** The edition archive of the editions tab, on the replica publication of the content stand-in. */
@RunWith(ContentServerRunner::class)
@Config(application = Application::class)
class EditionArchiveTest {

    /**
     * The Robolectric application, used as the context for readers, intents and system services.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /** A reader whose user has a subscription (a paid user, set here in the tests only). */
    private class SubscribedReader(app: Application) : ReaderManager(app) {
        // Replaces the security manager the reader builds with one whose hasSubscription answers
        // true; everything else comes from PSSecurityManager.
        override fun getNewSecurityManager(readerManager: IReaderManager): ISecurityManager =
            object : PSSecurityManager(readerManager) {
                override fun hasSubscription() = true
            }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Each poll idles about 10 ms of looper time and sleeps 10 ms of wall time: the sleep
        // gives background threads real time, and idleFor runs what they posted to the main
        // looper. The assert fails the test once 20 seconds of wall time pass with the condition
        // still false.
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun network(type: Int) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Makes the connectivity manager report a connected active network of the given type, such
        // as TYPE_MOBILE or TYPE_WIFI.
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        // Depth-first search that returns the view itself when it matches, otherwise the first
        // match among its children in child order, or null if none matches.
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The archive screen that a publication group opens for one of its replica publications. */
    private fun openArchive(reader: ReaderManager): RecyclerView {
        // Passes null where startReader passes a result callback, so nothing here waits for
        // initialisation to finish.
        ReaderManagerInstance.init(reader, "test-key", null)
        // FragmentHolderActivity shows the fragment named by fragment_class, and the pub_guid and
        // pub_named extras pick the publication the archive lists.
        val intent = Intent(app, FragmentHolderActivity::class.java)
            .putExtra("fragment_class", ARCHIVE_FRAGMENT)
            .putExtra("pub_guid", "herald-replica")
            .putExtra("pub_named", "The Morning Herald")
        return archiveList(Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get())
    }

    private fun archiveList(activity: FragmentActivity): RecyclerView {
        // The list counts as ready once its adapter has at least one item and row 0 has a bound
        // view holder, so callers can use row(list, 0) straight away. The view search is repeated
        // on every poll because the list may not exist yet.
        var list: RecyclerView? = null
        waitFor {
            list = find(activity.window.decorView, RecyclerView::class.java)
            (list?.adapter?.itemCount ?: 0) > 0 && list?.findViewHolderForAdapterPosition(0) != null
        }
        return list!!
    }

    /**
     * Throws if the position has no bound holder, because a null result cannot be cast to
     * ContentViewHolder.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position) as ContentViewHolder

    /**
     * Reads the edition model straight from the adapter's items, so it works even for positions
     * that are not on screen.
     */
    private fun edition(list: RecyclerView, position: Int) =
        (list.adapter as com.sollario.readerui.component.adapter.ArchiveAdapter).items[position]

    @Test
    fun replicaArchiveListsTheEditionsNewestFirst() {
        val list = openArchive(SubscribedReader(app))

        // With a subscription, the archive holds exactly two editions, the newer one first, and
        // each row's subtext gives the weekday, day, month and year.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(listOf("herald-2026-12-14", "herald-2026-12-13"), (0..1).map { edition(list, it).editionGuid })
        // Each row shows its edition's date
        assertEquals("Monday 14 December 2026", row(list, 0).subText!!.text.toString())
        assertEquals("Sunday 13 December 2026", row(list, 1).subText!!.text.toString())
    }

    @Test
    fun aPickedDateListsTheEditionsUpToThatDay() {
        // The picked date is saved in preferences before the fragment exists, so the archive
        // starts out filtered. dateTimestamp is the start of the picked day in UTC, in epoch
        // milliseconds, and timestamp is set to the current time.
        ReaderManagerInstance.init(SubscribedReader(app), "test-key", null)
        ReaderManagerInstance.getInstance().preferenceManager.setDatePickerValue("herald-replica", DatePickerSetting().apply {
            dateTimestamp = LocalDate.of(2026, 12, 13).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            timestamp = System.currentTimeMillis()
        })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Adding the fragment directly lets its model and arguments be set before commitNow
        // attaches it.
        val archive = ReplicaEditionPublication().apply {
            setPublicationModel(PublicationModel("herald-replica", "The Morning Herald", showDatePicker = true))
            // The grid archive, whose first cell holds the date picker
            arguments = Bundle().apply { putBoolean("args_use_grid", true) }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, archive).commitNow()
        val list = archiveList(activity)

        // Only the edition of the picked day remains; the newer edition is left out.
        assertEquals(listOf("herald-2026-12-13"), (0 until list.adapter!!.itemCount).map { edition(list, it).editionGuid })

        // The clear-date button, shown while a date is picked, brings back the whole archive
        val clear = row(list, 0).mDatePickerBtnClear!!
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        // Clearing both reloads the full list of two editions and removes the saved picker value
        // for the publication.
        waitFor { list.adapter!!.itemCount == 2 }
        assertNull(ReaderManagerInstance.getInstance().preferenceManager.getDatePickerValue("herald-replica"))
    }

    @Test
    fun wifiOnlyDownloadIsRefusedOnMobileAndStartsOnWifi() {
        val list = openArchive(SubscribedReader(app))
        // The user turns on Wi-Fi only in the download settings
        val settings = Robolectric.buildActivity(PSContainerActivity::class.java,
            Intent(app, PSContainerActivity::class.java).putExtra(PSContainerActivity.ARGS_TARGET, "downloadOptions")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.ps_container_fragmentTarget) as DownloadSettingsFragment
        // Clicks only when the switch is off, so the setting ends up on whatever its starting
        // value was.
        if (!fragment.mWifiOnlySwitch!!.isChecked) fragment.mWifiOnlySwitch!!.performClick()
        // The setting is held by the reader instance, so the archive opened earlier sees it as
        // well.
        assertTrue(ReaderManagerInstance.getInstance().isDownloadOnWifiOnly)
        val guid = edition(list, 0).editionGuid

        // On mobile the tap must not start a download: once queued main-looper work has run, the
        // edition is still not in progress.
        network(ConnectivityManager.TYPE_MOBILE)
        row(list, 0).mDownloadsBtn!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ReaderManagerInstance.getInstance().editionManager.isInProgress(guid))

        // The same tap on Wi-Fi starts the download, and the wait lasts until the adapter's
        // edition reports that it is downloaded.
        network(ConnectivityManager.TYPE_WIFI)
        row(list, 0).mDownloadsBtn!!.performClick()
        waitFor { edition(list, 0).isDownloaded }
        // Clicks the switch again to turn Wi-Fi only off.
        fragment.mWifiOnlySwitch!!.performClick()
    }

    @Test
    fun aDownloadTheSecurityManagerRefusesDoesNotStart() {
        // No subscription: the reader's security manager denies the edition
        val list = openArchive(ReaderManager(app))
        val refused = ArrayList<Action>()
        // Keeps only access-failure actions and returns false, so this observer does not claim the
        // action as handled.
        ReaderManagerInstance.getInstance().actionManager.addObserver(IActionListener { action ->
            if (action.name == Action.ActionName.ACCESS_CHECK_CONTENT_FAILED) refused.add(action)
            false
        })
        network(ConnectivityManager.TYPE_WIFI)
        row(list, 0).mDownloadsBtn!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one refusal is announced for the single tap, and no download is left in
        // progress.
        assertEquals(1, refused.size)
        assertFalse(ReaderManagerInstance.getInstance().editionManager.isInProgress(edition(list, 0).editionGuid))
    }

    @Test
    fun deleteAllDownloadsInTheSettingsRemovesTheDownloadedEditions() {
        val list = openArchive(SubscribedReader(app))
        // A finished download gives the delete-all step something to remove.
        network(ConnectivityManager.TYPE_WIFI)
        row(list, 0).mDownloadsBtn!!.performClick()
        waitFor { edition(list, 0).isDownloaded }

        // This NewsstandManager flag adds the delete-all entry to the settings screen, and it is
        // reset at the end of the test.
        NewsstandManager.includeDeleteAllInSettings = true
        val title = app.getString(R.string.ps_settings_title)
        val settings = Robolectric.buildActivity(PSContainerActivity::class.java, Intent(app, PSContainerActivity::class.java)
            .putExtra(PSContainerActivity.ARGS_TITLE, title).putExtra(PSContainerActivity.ARGS_TARGET, "settings")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The settings screen shows its title in its toolbar
        assertEquals(title, settings.findViewById<Toolbar>(R.id.toolbar)?.title?.toString())
        // The first ViewGroup found is the decor view itself. Every Button under it is collected
        // depth-first, and the one labelled with the delete-all string is picked.
        val deleteAll = find(settings.window.decorView, ViewGroup::class.java)!!.let { root ->
            val buttons = ArrayList<Button>()
            fun collect(v: View) { if (v is Button) buttons.add(v); if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) }
            collect(root)
            buttons.first { it.text == settings.getString(R.string.ps_settings_deleteAllDownloads) }
        }
        deleteAll.performClick()

        var downloaded: List<PageCollection>? = null
        // Each poll asks the database again for downloaded editions and idles the looper so the
        // listener can run. A null delivery counts as empty, and a failure keeps the previous
        // value.
        waitFor {
            ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(true, object : IContentManager.IContentListListener<List<PageCollection>> {
                override fun deliverContent(content: List<PageCollection>?) { downloaded = content ?: emptyList() }
                override fun failed(exception: ContentException?) {}
            })
            shadowOf(Looper.getMainLooper()).idle()
            downloaded?.isEmpty() == true
        }
        NewsstandManager.includeDeleteAllInSettings = false
    }

    companion object {
        /**
         * The fully qualified class name, the form that the fragment_class extra takes.
         */
        private val ARCHIVE_FRAGMENT: String = ReplicaEditionPublication::class.java.name
    }
}
