/*
 * Builds a plain TextView for breadcrumb text, with white text centred in the view, from any
 * Context given to it.
 */
package com.sollario.livesdk.gallery

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sollario.livesdk.R

internal object BreadCrumbsFactory: (Context) -> TextView {
    override fun invoke(context: Context): TextView {
        return TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.white))
            gravity = Gravity.CENTER
        }
    }
}
