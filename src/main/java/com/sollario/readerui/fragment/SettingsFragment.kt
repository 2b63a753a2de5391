/*
 * Builds a column of buttons on the fragment's root view, one for each settings option. The two
 * optional buttons appear only when their NewsstandManager flag is set at the moment the views are
 * built. Every button except delete-all starts PSContainerActivity with the option's title text
 * and a target key. Delete-all asks the edition manager to remove the downloaded editions and
 * passes any failure to NewsstandManager.reportError.
 */
package com.sollario.readerui.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.R
import com.sollario.readerui.activity.PSContainerActivity
import com.sollario.readerui.component.NewsstandManager

/**
 * The newsstand's settings: download options, automatic deletion, the cache (when
 * NewsstandManager.includeClearCacheInSettings) and deleting all downloads (when
 * NewsstandManager.includeDeleteAllInSettings). Each option opens in the container activity.
 */
open class SettingsFragment : BaseFragment() {

    companion object {
        const val TAG = "PS_SettingsFragment"
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)
        // A null root ends setup here. A root that is not a ViewGroup fails at the cast below, so
        // the layout's root must be one.
        val context = root?.context ?: return
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        (root as ViewGroup).addView(list)
        list.addView(option(R.string.ps_settings_downloadOptions) { open("downloadOptions", R.string.ps_settings_downloadOptions) })
        list.addView(option(R.string.ps_settings_autoDelete) { open("autoDelete", R.string.ps_settings_autoDelete) })
        // The flags are read only once, here. Changing them later adds or removes no buttons until
        // the views are set up again.
        if (NewsstandManager.includeClearCacheInSettings) {
            list.addView(option(R.string.ps_settings_cacheOptions) { open("cacheOptions", R.string.ps_settings_cacheOptions) })
        }
        if (NewsstandManager.includeDeleteAllInSettings) {
            list.addView(option(R.string.ps_settings_deleteAllDownloads) { deleteAllDownloads() })
        }
    }

    /**
     * Builds the button with the fragment's context. Subclasses can return any View, as long as a
     * tap runs onClick.
     */
    protected open fun option(text: Int, onClick: () -> Unit): View = Button(context).apply {
        setText(text)
        setOnClickListener { onClick() }
    }

    /**
     * The title is a string resource, resolved here so the container gets the text itself. The
     * target is the key the container opens with, such as "downloadOptions".
     */
    protected open fun open(target: String, title: Int) {
        startActivity(Intent(activity, PSContainerActivity::class.java).apply {
            putExtra(PSContainerActivity.ARGS_TITLE, getString(title))
            putExtra(PSContainerActivity.ARGS_TARGET, target)
        })
    }

    /**
     * Deletes every downloaded edition.
     */
    open fun deleteAllDownloads() {
        ReaderManagerInstance.getInstance().editionManager.removeAllDownloadedEditions(object : IContentManager.IContentListListener<List<PageCollection>> {
            // A successful removal needs no work here; only failures are passed on.
            override fun deliverContent(content: List<PageCollection>?) {}

            override fun failed(exception: ContentException?) = NewsstandManager.reportError(exception)
        })
    }
}
