/*
 * Changes the header's right-side item list before the parent reader builds its navigation bar,
 * and remembers each header config's double page toggle item and its original index so the item
 * can be taken out and later put back in the same place. The remembered items are restored into
 * their configs in onDestroy. Deep link extras are checked on creation and on each new intent, and
 * after every resume a coroutine asks the SDK container's deep link helper to process pending
 * links. Errors in these steps are printed, not rethrown, so the parent's own logic still runs.
 */
package com.sollario.livesdk.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.messaging.push.DeepLinkManager
import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.utilities.DeviceUtils
import kotlinx.coroutines.launch

/**
 * Reader container that only shows the header's double page toggle button on non-phone devices
 * outside of portrait orientation, and closes itself when deep link data arrives or a push
 * notification is tapped.
 */
open class ContainerReplicaActivity : PSReaderContainerActivity {

    /**
     * Remembered toggle item and the index it had in the right list when first found; an index of
     * -1 means no position is known.
     */
    protected data class HeaderConfigAssociation(var doublePageButton: com.sollario.configlib.model.ToolbarItem? = null,var doublePageButtonIndex: Int = -1)

    constructor() : super()

    /**
     * Keyed by config object, and entries live as long as the activity, so each config is searched
     * only once and keeps its button even while it is out of the list.
     */
    protected open val mHeaderConfigs = mutableMapOf<IConfigNavigationBar, HeaderConfigAssociation>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleDeepLink(intent)
        /**
         * The collector runs in lifecycleScope, so it stops when the activity is destroyed.
         */
        lifecycleScope.launch {
            ActionEventBus.actionEvents().collect { event ->
                // Close the reader when the user taps a push notification
                if(event.event == "userTappedPushNotification") {
                    finish()
                }
            }
        }
    }

    /**
     * Example: right items [A, Toggle, B] store Toggle at index 1; on a phone the list becomes [A,
     * B], and on a tablet in landscape Toggle goes back to index 1, giving [A, Toggle, B]. The
     * superclass is called even if editing threw.
     */
    override fun setupHeaderNavBar(config: IConfigNavigationBar?, hideWhileUpdating: Boolean, usesTabs: Boolean, loadNavBar: Boolean, ignoreEmptyItems: Boolean) {
        try {
            config?.let { headerConfig ->
                var configAssociations = mHeaderConfigs[headerConfig]
                if(configAssociations == null) {
                    configAssociations = HeaderConfigAssociation()
                    mHeaderConfigs[headerConfig] = configAssociations
                }
                // Searching stops once a button is remembered, because after removal it could no
                // longer be found in the list.
                if(configAssociations.doublePageButton == null) {
                    // Matches on the item's current state, or its default state if none, by action
                    // name compared without case.
                    configAssociations.doublePageButton = headerConfig.items?.right?.firstOrNull { (it.currentConfigItemState ?: it.getState(PSConfigItemState.ITEM_STATE.DEFAULT))?.action?.name.equals(Action.ActionName.TOGGLE_PAGE_MODE.configName, true) }
                    if(configAssociations.doublePageButton != null) {
                        configAssociations.doublePageButtonIndex = headerConfig.items?.right?.indexOf(configAssociations.doublePageButton!!) ?: -1
                    }
                }
                configAssociations.doublePageButton?.let { doublePageButton ->
                    if(DeviceUtils.isPhone(this) || resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        headerConfig.items?.right?.remove(doublePageButton)
                    }
                    else if(headerConfig.items?.right?.contains(doublePageButton) == false)  {
                        // The contains check keeps repeated setup calls from adding the button
                        // twice.
                        headerConfig.items?.right?.add(configAssociations.doublePageButtonIndex, doublePageButton)
                    }
                }
            }
        } catch(t: Throwable) {
            t.printStackTrace()
        }
        // Runs after the edits, so the parent builds the bar from the adjusted list.
        super.setupHeaderNavBar(config, hideWhileUpdating, usesTabs, loadNavBar, ignoreEmptyItems)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This is to handle deep linking while an activity is already active.
        this.handleDeepLink(intent)
    }

    /**
     * A non-null result from saveDeepLinkData closes the activity; a null result or missing extras
     * leaves it open.
     */
    private fun handleDeepLink(intent: Intent?) {
        intent?.extras?.let { bundle ->
            if(DeepLinkManager.saveDeepLinkData(bundle) != null) {
                finish()
            }
        }
    }

    override fun doPostOnResume(isInitialized: Boolean) {
        super.doPostOnResume(isInitialized)
        try {
            lifecycleScope.launch {
                try {
                    // Runs after every resume, not just the first, so deep link data saved while
                    // the reader was open is handled once it returns to the foreground.
                    SollaRioSdk.sollaRioSdkContainer.apply {
                        deepLinkHelper.handleDeepLink()
                    }
                } catch(t: Throwable) {
                    t.printStackTrace()
                }
            }
        } catch(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Configs are restored before super.onDestroy, and entries without a known index are skipped.
     */
    override fun onDestroy() {
        try {
            mHeaderConfigs.forEach {
                // Put removed buttons back at their original positions
                it.value.doublePageButton?.let { doublePageButton ->
                    if(it.value.doublePageButtonIndex != -1) {
                        if(it.key.items?.right?.contains(doublePageButton) == false) {
                            it.key.items?.right?.add(it.value.doublePageButtonIndex, doublePageButton)
                        }
                    }
                }
            }
        } catch(t: Throwable) {
            t.printStackTrace()
        }
        super.onDestroy()
    }
}
