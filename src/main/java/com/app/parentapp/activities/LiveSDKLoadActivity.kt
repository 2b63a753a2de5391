package com.app.parentapp.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity

/**
 * The loading activity: once created, it shows the app code screen, which loads the publication
 * config and hands it to the subclass.
 */
open class LiveSDKLoadActivity : AppCompatActivity() {

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setContent(content = ComposableSingletonsAppCodeActivityKt.themedAppCodeScreen)
    }
}
