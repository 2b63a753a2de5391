/*
 * Binds a settings row showing an icon and an optional trailing indicator, and tints both with the
 * styling's reader_text_primary colour. init looks up the two image views once.
 * bindDataToViewHolder loads the icon from the URL of the item's current state and picks the
 * indicator from the ToolbarItem's action name. A custom-menu action shows an arrow, an
 * update-setting action shows a tick only while SdkManagerInstance reports the setting active, and
 * any other action hides the indicator.
 */
package com.sollario.timessdk.ui.viewholder

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

/**
 * ViewHolder for controls with an image and a tick or arrow indicator
 */
open class SettingsMenuViewHolder(itemView: View, onClickListener: android.view.View.OnClickListener?)
    : SettingsMenuButtonViewHolder(itemView, onClickListener) {


    protected var mIcon: AppCompatImageView? = null
    /**
     * This single view shows either the arrow or the tick, depending on the bound action.
     */
    protected var mTickIcon: AppCompatImageView? = null
    protected var mImageOptions : ImageOptions? = null

    override fun init(itemView: View?) {
        super.init(itemView)
        try {
            mImageOptions = ImageOptions()
            mIcon = itemView?.findViewById<AppCompatImageView>(R.id.menu_icon_iv)
            mTickIcon = itemView?.findViewById<AppCompatImageView>(R.id.menu_ticked_iv)

        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }

    }

    override fun bindDataToViewHolder(obj: Any?, pos: Int) {
        super.bindDataToViewHolder(obj, pos)
        try {
            if (obj != null && obj is IConfigItem?) {

                // Falls back to black when there is no SDK instance or styling manager; the same
                // colour tints the icon and the indicator.
                val textColor: Int = SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.getColor("reader_text_primary", Color.BLACK) ?: Color.BLACK

                if (mIcon != null) {
                    mIcon?.setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, obj.getCurrentConfigItemState()?.url)
                    // SRC_ATOP paints the colour only over the image's non-transparent pixels, so
                    // the icon keeps its shape but takes the text colour.
                    mIcon?.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP))
                    if (!TextUtils.isEmpty(obj.getCurrentConfigItemState()?.url)) {
                        ReaderManagerInstance.getInstance().imageManager.loadImage(mIcon as ImageView?, obj.getCurrentConfigItemState()?.url, mImageOptions)
                    } else {
                        // Resource 0 clears any image left over from an earlier binding.
                        mIcon?.setImageResource(0)
                    }
                }

                if (obj is ToolbarItem) {
                    // The action is compared with config names, so an item with no action matches
                    // neither name and its indicator is hidden.
                    val action = obj.action
                    if (action == Action.ActionName.OPEN_CUSTOM_MENU.configName){
                        mTickIcon?.visibility = View.VISIBLE
                        mTickIcon?.setImageResource(com.sollario.reader_sdk.R.drawable.ic_next_arrow)
                        mTickIcon?.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP))
                    }else if (action == Action.ActionName.UPDATE_SETTING.configName) {
                        // Checked on every bind, so rebinding after the setting changes moves the
                        // tick.
                        val active = SdkManagerInstance.getInstance()?.isSettingActive(obj) ?: false
                        if (active) {
                            mTickIcon?.visibility = View.VISIBLE
                            mTickIcon?.setImageResource(R.drawable.ic_check_black_24dp)
                            mTickIcon?.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP))
                        } else {
                            mTickIcon?.visibility = View.GONE
                        }
                    } else {
                        mTickIcon?.visibility = View.GONE
                    }
                }
            }
            // The position tag is set on every bind, even when obj is null or not an IConfigItem.
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, pos)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }
}
