package com.sollario.readerui.activity

import androidx.fragment.app.Fragment
import com.sollario.readerui.R
import com.sollario.readerui.fragment.SinglePublicationFragment

/**
 * The edition archive as a screen of its own: the newsstand of the publication that the intent
 * names ("pub_guid", "pub_named"), else of the app's configured publication.
 */
open class PSArchiveActivity : PSContainerActivity() {

    override fun doPostOnCreate(isInitialized: Boolean) {
        super.doPostOnCreate(isInitialized)
        if (mFragment == null) {
            val fragment = createArchiveFragment()
            mFragment = fragment
            supportFragmentManager.beginTransaction().replace(R.id.ps_container_fragmentTarget, fragment).commit()
        }
    }

    protected open fun createArchiveFragment(): Fragment = SinglePublicationFragment().apply { arguments = intent.extras }
}
