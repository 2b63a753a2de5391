/*
 * View update callback that puts the given spanned text into a TextView.
 */
package com.sollario.livesdk.screens.podcast

import android.text.Spanned
import android.widget.TextView

internal class SetSpannedText(private val converted: Spanned) : (TextView) -> Unit {
    override fun invoke(textView: TextView) { textView.text = converted }
}
