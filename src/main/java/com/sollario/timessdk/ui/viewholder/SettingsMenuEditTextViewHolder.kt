package com.sollario.timessdk.ui.viewholder

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.sollario.configlib.model.ToolbarItem

/**
 * A settings row with a title and a text field holding the item's value. Finishing the edit
 * (the keyboard's done key) counts as a tap on the row; the field's text is in the row's tag.
 */
open class SettingsMenuEditTextViewHolder(
    itemView: View,
    onClickListener: View.OnClickListener?
) : SettingsMenuButtonViewHolder(itemView, onClickListener) {

    protected open var mEditText: EditText? = null

    override fun init(itemView: View?) {
        super.init(itemView)
        mEditText = itemView?.findViewById(com.sollario.timessdk.R.id.menu_edittext)
        mEditText?.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                this.itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaItem, v.text?.toString())
                mOnClickListener?.onClick(this.itemView)
            }
            false
        }
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        mEditText?.setText((obj as? ToolbarItem)?.value ?: "")
    }
}
