/*
 * View factory that creates a TextView drawn in the given color int.
 */
package com.sollario.livesdk.screens.podcast

import android.content.Context
import android.widget.TextView

internal class TitleTextViewFactory(private val textColor: Int) : (Context) -> TextView {
    override fun invoke(context: Context): TextView = TextView(context).apply { setTextColor(textColor) }
}
