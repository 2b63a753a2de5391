package com.sollario.readerui.component

import android.app.Application
import com.sollario.reader_sdk.ReaderManager

/**
 * The reader manager that a newsstand starts when the app has not started one.
 */
open class NewsstandReaderManager(application: Application) : ReaderManager(application)
