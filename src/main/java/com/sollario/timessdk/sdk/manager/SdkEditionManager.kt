/*
 * Deletes downloaded editions once a set number of days has passed since each download. Download
 * times are kept in the "editionDownloadedTimeStamps" preferences, keyed by edition id.
 * cleanUpDownloadedEditions picks the ids to delete and removes their timestamps first. It then
 * asks PSContentManager to delete mDeletionTargets. If that deletion fails, the timestamps are
 * written back so a later run tries again. If it succeeds, removePreviouslyOpened clears the saved
 * reading positions for those ids, and the last viewed edition is reset.
 */
package com.sollario.timessdk.sdk.manager

import android.content.Context
import android.util.Log
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.automation.PSAutoCleanerAfterDays
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.util.Consts
import com.sollario.reader_sdk.util.PSUtils

open class SdkEditionManager(mReaderManager: IReaderManager) : PSAutoCleanerAfterDays(mReaderManager) {

    /**
     * downloadedEditions is not read here: the ids to delete come from the stored timestamps. The
     * listener gets false only when the content manager reports a failure. Every other outcome
     * reports true, including an exception.
     */
    override fun cleanUpDownloadedEditions(downloadedEditions: MutableList<out PageCollection>?, mSimpleResponseListener: Listeners.SimpleResult<Boolean>?) {
        try {
            val appContext = ReaderManagerInstance.getInstance().applicationContext
            // An interval of zero or less turns cleanup off, and the listener gets true straight
            // away.
            if (selectedInterval > 0) {
                val downloadManager = appContext.getSharedPreferences("editionDownloadedTimeStamps", Context.MODE_PRIVATE)
                // This map is read before any timestamp is removed below. The failure handler
                // takes the old values from it to restore them.
                val dlValues: Map<String, *> = downloadManager.all
                if (dlValues.isNotEmpty()) {
                    // For example, with selectedInterval 7 the limit is 7 × 86,400,000 =
                    // 604,800,000 ms. A timestamp stored 8 days earlier (691,200,000 ms ago) is
                    // past the limit and is marked for deletion. isForceCleanup marks every entry
                    // whatever its age.
                    val now = System.currentTimeMillis()
                    val deletionRequired = ArrayList<String>()
                    for (entry in dlValues.entries){
                        val value = entry.value
                        // Entries whose value is not a Long are neither deleted nor taken out of
                        // the targets.
                        if (value is Long) {
                            // Has the deletion interval (in days) passed since the stored timestamp?
                            if ((now - value) > selectedInterval * 86400000L || isForceCleanup) {
                                Log.w("Robin", "Deletion required: " + entry.key)
                                deletionRequired.add(entry.key)
                            } else {
                                // Editions still inside the interval are taken out of
                                // mDeletionTargets, which is the list handed to deleteEditions
                                // below.
                                mDeletionTargets.removeIf { it.id == entry.key }
                            }
                        }
                    }
                    deletionRequired.trimToSize()

                    if (deletionRequired.isNotEmpty()) {
                        // The toast is only shown in debug builds or on a forced cleanup. It is
                        // posted to the UI thread because this code may run on another thread.
                        if (Consts.isDebug || isForceCleanup) {
                            PSThreadManager.getInstance().submitOnUiThread { PSUtils.displayToast(mApplication, "auto cleanup started: " + deletionRequired.size) }
                        }

                        // The timestamps are committed as removed before the deletion is
                        // attempted. The failed callback undoes this.
                        val editor = downloadManager.edit()
                        editor?.run {
                            for (target in deletionRequired) {
                                editor.remove(target)
                            }
                            editor.commit()
                        }

                        writeCleanUpSettings(appContext)

                        val contentManager = ReaderManagerInstance.getInstance().contentManager
                        // The deletion request only goes out when the content manager is a
                        // PSContentManager.
                        if (contentManager != null && contentManager is PSContentManager) {
                            contentManager.deleteEditions(mDeletionTargets, object: IContentManager.IContentListListener<MutableList<out PageCollection?>?> {
                                override fun failed(psce: ContentException?) {
                                    psce?.printStackTrace()
                                    // Put the timestamps back so these editions are retried on a later cleanup.
                                    val restore = downloadManager.edit()
                                    for (target in deletionRequired) {
                                        (dlValues[target] as? Long)?.let { restore.putLong(target, it) }
                                    }
                                    restore.commit()
                                    // A failed deletion is reported as false.
                                    mSimpleResponseListener?.result(false)
                                }

                                override fun deliverContent(content: MutableList<out PageCollection?>?) {
                                    try {
                                        // This runs only after a successful deletion, so saved
                                        // positions are kept for editions that could not be
                                        // deleted.
                                        removePreviouslyOpened(deletionRequired, null)
                                        ReaderManagerInstance.getInstance()?.preferenceManager?.setLastViewedEdition(null)
                                        mSimpleResponseListener?.result(true)
                                    } catch (e: Throwable) {
                                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, PSAutoCleanerAfterDays.TAG, e))
                                    }
                                }

                            })
                        }
                    } else {
                        // Some timestamps exist but none has expired, so there is nothing to
                        // delete and the result is true.
                        mSimpleResponseListener?.result(true)
                    }
                } else {
                    // No download timestamps are stored at all.
                    mSimpleResponseListener?.result(true)
                }
            } else {
                mSimpleResponseListener?.result(true)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, PSAutoCleanerAfterDays.TAG, e))
            mSimpleResponseListener?.result(true)
        }
    }

    /**
     * Removes every "previouslyOpened" key that starts with one of the given ids, by prefix match.
     * For example, id "abc" matches the key "abc_12". For each matched key it also removes
     * "<key>_savedPageRef" from the internal preferences. The listener is called with true in the
     * finally block, even if an exception was reported.
     */
    protected open fun removePreviouslyOpened(targets: ArrayList<String>,
                                              listener: Listeners.SimpleResult<Boolean>?) {
        try {
            val context = ReaderManagerInstance.getInstance().applicationContext
            // Find all keys to remove, based on guid
            val keysToRemove = ArrayList<String>()
            val previouslyOpened = context?.getSharedPreferences("previouslyOpened", Context.MODE_PRIVATE)
            val internalPrefs = ReaderPreferences.getInternalPrefs()
            // If the context or preferences are missing, the key set is null and nothing is
            // collected.
            val allPrevOpenedKeys = previouslyOpened?.all?.keys
            for (guid in targets) {
                if (allPrevOpenedKeys != null) {
                    for (key in allPrevOpenedKeys) {
                        if (key.startsWith(guid)) {
                            keysToRemove.add(key)
                        }
                    }
                }
            }

            // remove all matches
            val editor = previouslyOpened?.edit()
            editor?.run {
                for (k in keysToRemove) {

                    //We need to remove the exact save page reference from the map
                    val oldValue = k + "_savedPageRef"
                    // The default of -1 marks a missing entry. Only a stored index of 0 or more
                    // leads to a removal.
                    val oldIndex = internalPrefs.getInt(oldValue, -1)
                    if (oldIndex > -1) {
                        val intEditor = internalPrefs.edit()
                        intEditor?.run {
                            val pageRefRemoveCommit = intEditor.remove(oldValue)
                            pageRefRemoveCommit?.commit()
                        }
                    }
                    // Remove this String from the previously opened preferences file
                    editor.remove(k)
                }
                // All key removals go through one editor, committed once after the loop.
                editor.commit()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, PSAutoCleanerAfterDays.TAG, e))
        } finally {
            listener?.result(true)
        }
    }
}
