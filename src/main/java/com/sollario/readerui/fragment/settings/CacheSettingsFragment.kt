/*
 * Adds a single button to the root view. A tap deletes, recursively, each entry inside the
 * reader's temporary directory and leaves the directory itself in place.
 */
package com.sollario.readerui.fragment.settings

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.R
import java.io.File

/**
 * Cache options: clearing the reader's temporary files (thumbnails and cached content).
 */
open class CacheSettingsFragment : BaseFragment() {

    override fun setupViews(root: View?) {
        super.setupViews(root)
        val context = root?.context ?: return
        (root as ViewGroup).addView(Button(context).apply {
            setText(R.string.ps_settings_clearCache)
            setOnClickListener { clearCache() }
        })
    }

    open fun clearCache() {
        // listFiles returns null when the directory is missing or unreadable, so nothing is
        // deleted in that case.
        File(ReaderManagerInstance.getInstance().pathManager.getTempDirFor()).listFiles()?.forEach { it.deleteRecursively() }
    }
}
