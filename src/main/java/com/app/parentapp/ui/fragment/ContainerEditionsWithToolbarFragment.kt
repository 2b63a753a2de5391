/*
 * Wraps a published-editions fragment so the article media fragment it creates gets an app
 * configuration read from the store. onCreate starts the read on an IO coroutine;
 * getArticleMediaFragment passes appConfig as it stands at that moment.
 */
package com.app.parentapp.ui.fragment

import android.os.Bundle
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.ui.fragment.ContainerArticleMediaFragment
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.ui.fragment.withtoolbar.PublishedEditionsWithToolbarFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Deprecated("This class is deprecated. Please use alternative implementation.")
open class ContainerEditionsWithToolbarFragment: PublishedEditionsWithToolbarFragment()  {

    /**
     * Written from the IO coroutine in obtainAppConfig and null until that read completes.
     */
    protected open var appConfig: AppConfigEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        obtainAppConfig()
    }

    protected open fun obtainAppConfig(){
        CoroutineScope(Dispatchers.IO).launch {
           appConfig = SollaRioSdk.getSollaRioSdkContainer().appConfigRepository.getAppConfigFromStore()
        }
    }

    /**
     * A fragment built before the config read finishes is created with null.
     */
    override fun getArticleMediaFragment(): BaseFragment = ContainerArticleMediaFragment(appConfig)
}
