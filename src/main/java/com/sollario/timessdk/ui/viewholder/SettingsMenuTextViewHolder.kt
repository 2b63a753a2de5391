/*
 * Settings row adding a sub title under the base row. The sub text is the item's subText, or
 * failing that its value; it is translated, and the sub title is hidden when empty.
 */
package com.sollario.timessdk.ui.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.timessdk.R

/**
 * A settings row with a title and, under it, a sub text (the item's subText, else its value).
 */
open class SettingsMenuTextViewHolder(
    itemView: View,
    onClickListener: View.OnClickListener?
) : SettingsMenuButtonViewHolder(itemView, onClickListener) {

    protected open var mSubTitle: TextView? = null

    override fun init(itemView: View?) {
        super.init(itemView)
        mSubTitle = itemView?.findViewById(R.id.menu_subtitle_tv)
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        // A non-ToolbarItem yields null, which clears and hides the sub title.
        val subText = (obj as? ToolbarItem)?.let { getSubText(it) }
        mSubTitle?.text = subText?.let { PSLanguageTranslations.getTranslation(it) }
        // Visibility tests the untranslated text, so a non-empty sub text stays visible even if
        // its translation is empty.
        mSubTitle?.visibility = if (TextUtils.isEmpty(subText)) View.GONE else View.VISIBLE
    }

    /**
     * Override to take the sub text from elsewhere.
     */
    protected open fun getSubText(obj: ToolbarItem): String? = obj.subText ?: obj.value
}
