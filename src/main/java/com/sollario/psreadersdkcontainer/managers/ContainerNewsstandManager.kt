package com.sollario.psreadersdkcontainer.managers

import android.app.Application
import com.sollario.readerui.component.NewsstandManager

/**
 * The container app's newsstand manager: the app has started the SDK's reader manager already, so
 * the newsstand uses it.
 */
open class ContainerNewsstandManager(application: Application) : NewsstandManager(application)
