/*
 * Overrides argument setup to turn the launching Bundle into the publicationModel. Failures are
 * reported to NewsstandManager instead of being thrown.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication

import android.os.Bundle
import android.util.Log
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationModel

/**
 * Single publication fragment for Feed Edition publications that builds
 * its publication model from the publication GUID and name in its arguments
 */
open class FeedEditionSinglePublicationFragment : FeedEditionPublication(){


    companion object {
        private const val TAG = "FeedEditionSingle"
    }

    override fun setupArguments(intentArgs: Bundle?) {
        super.setupArguments(intentArgs)
        try {
            intentArgs?.apply {
                // Without "pub_guid" the arguments leave publicationModel as it was.
                if (containsKey("pub_guid")){
                    // A missing GUID or "pub_named" value becomes an empty string, so the model is
                    // always built with non-null strings.
                    val pubGuid = getString("pub_guid") ?: ""
                    val pubName = getString("pub_named") ?: ""
                    Log.d(TAG, "setupArguments: pubGuid=$pubGuid, pubName=$pubName")
                    publicationModel = PublicationModel(
                        pubGuid,
                        pubName,
                        "publication"
                    )
                }
            }
        }catch (e: Throwable){
            // Any failure is wrapped as an EXCEPTION-reason ContentException, tagged with TAG,
            // with the original throwable kept in internalException.
            NewsstandManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG).apply {
                internalException = e
            })
        }
    }

}
