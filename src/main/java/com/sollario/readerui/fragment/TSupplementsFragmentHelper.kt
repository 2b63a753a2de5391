/*
 * Interface whose default methods keep the publication model and the hasSupplements flag across
 * instance-state saves. The model is stored in the Bundle as a Gson JSON string. Implementers
 * supply the properties, the manager and the current activity. setPublicationModel swaps the
 * model, copies it to the manager, clears cached supplements when the guid changes and works out
 * hasSupplements again.
 */
package com.sollario.readerui.fragment

import android.app.Activity
import android.os.Bundle

import com.google.gson.Gson
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationModel

interface TSupplementsFragmentHelper {

    var mPublicationModel: PublicationModel?
    var hasSupplements: Boolean

    /**
     * May be null; every write to the manager below is then skipped.
     */
    val newsstandManager: NewsstandManager?

    // ── Abstract hooks ──────────────────────────────────────────────────────────

    /** Returns the current Activity. */
    fun getCurrentActivity(): Activity?

    // ── State save / restore ────────────────────────────────────────────────────

    fun restoreTSupplementsInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            try {
                // A model that is already set wins over the saved one, so only a missing model is
                // restored from JSON.
                if (mPublicationModel == null) {
                    val publicationModelJson = savedInstanceState.getString(KEY_PUBLICATION_MODEL)
                    // A null or empty saved string leaves the model null.
                    if (!publicationModelJson.isNullOrEmpty()) {
                        mPublicationModel = Gson().fromJson(
                            publicationModelJson,
                            PublicationModel::class.java,
                        )
                        newsstandManager?.mPublicationModel = mPublicationModel
                    }
                }

                // Read even when the model was not restored; a missing key gives false.
                hasSupplements = savedInstanceState.getBoolean(KEY_HAS_SUPPLEMENTS, false)
            } catch (e: Throwable) {
                // The tag is the implementing class's simple name, not the interface's.
                val contentException = ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                )
                contentException.setInternalException(e)
                NewsstandManager.reportError(contentException)
            }
        }
    }

    fun saveTSupplementsInstanceState(outState: Bundle) {
        try {
            // The model is written only when it is non-null, so a later restore finds no key and
            // keeps it null.
            mPublicationModel?.let {
                outState.putString(KEY_PUBLICATION_MODEL, Gson().toJson(it))
            }

            outState.putBoolean(KEY_HAS_SUPPLEMENTS, hasSupplements)
        } catch (e: Throwable) {
            val contentException = ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
            )
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    // ── Underlying publication changed ─────────────────────────────────────────

    fun setPublicationModel(publicationModel: PublicationModel?) {
        // Changing the guid from "A" to "B" clears the cached supplements. The same guid, or null
        // to null, keeps them.
        if (mPublicationModel?.pubGuid != publicationModel?.pubGuid) {
            // Underlying publication has changed, so clear the cached supplements
            newsstandManager?.mPublicationGroup?.mSupplements = null
        }

        mPublicationModel = publicationModel
        newsstandManager?.mPublicationModel = mPublicationModel

        // True only when showTodaysSupplements is true and supplementGroupGuids has at least one
        // entry. A null model gives false.
        hasSupplements =
            mPublicationModel?.let { model ->
                model.showTodaysSupplements == true &&
                    !model.supplementGroupGuids.isNullOrEmpty()
            } ?: false
    }


    companion object {
        /**
         * Save and restore use the same keys, so renaming a key means earlier saved bundles are no
         * longer read.
         */
        const val KEY_PUBLICATION_MODEL = "publication_model"
        const val KEY_HAS_SUPPLEMENTS = "has_supplements"
    }
}
