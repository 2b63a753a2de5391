package com.sollario.timessdk.util.builder

import android.content.Context
import com.sollario.configlib.model.Styling

/**
 * The styling a config gets when it gives none: the reader's own defaults.
 */
open class DefaultStyleBuilder(protected val context: Context) {

    open fun buildDefault(): Styling? = Styling()
}
