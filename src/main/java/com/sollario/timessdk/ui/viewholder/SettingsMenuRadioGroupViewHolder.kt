/*
 * Adds an icon and a storage interval sub text to a settings text row. bindDataToViewHolder runs
 * the parent's binding, then tags the icon with the current state's url, tints it, and loads the
 * image or clears it when the url is empty. getSubText overrides the parent's sub text for the
 * "editionStorage" action with the auto cleaner's selected interval. That interval is looked up in
 * paired int and label arrays. Other actions, a null manager or any exception fall back to the
 * parent's text.
 */
package com.sollario.timessdk.ui.viewholder

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

/**
 * class SettingsMenuRadioGroupViewHolder
 * <p>
 * Extending settings text view holder to show an icon loaded from the item's state url
 * and, for the edition storage item, the selected clean up interval as sub text
 */
open class SettingsMenuRadioGroupViewHolder(
        itemView: View,
        onClickListener: View.OnClickListener?
) : SettingsMenuTextViewHolder(
        itemView, onClickListener
) {
    /*Members*/
    protected open var mIcon: AppCompatImageView? = null
    /**
     * Created in init with default settings and passed unchanged to every image load of this
     * holder.
     */
    protected open var mImageOptions: ImageOptions? = null

    /**
     * Bind the views of the inflated cell
     *
     * @param itemView item inflated for the cell
     */
    override fun init(itemView: View?) {
        super.init(itemView)
        mImageOptions = ImageOptions()
        mIcon = itemView?.findViewById(R.id.menu_icon_iv)
    }

    /**
     * Update view holders views with related obj's data
     *
     * @param obj
     */
    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        try {
            if (obj is IConfigItem) {
                if (mIcon != null) {
                    // The url is stored on the icon under tag_imageUrl before loading; when the
                    // item has no current state, the tag becomes null.
                    mIcon!!.setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, obj.currentConfigItemState?.url)
                    SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyImageTint(
                            mIcon!!,
                            "reader_text_primary"
                    )
                    // TextUtils.isEmpty treats both null and "" as empty. In that case the
                    // drawable is cleared, so a recycled row does not keep the previous item's
                    // icon.
                    if (!TextUtils.isEmpty(obj.currentConfigItemState?.url)) {
                        ReaderManagerInstance.getInstance().imageManager.loadImage(
                                mIcon!!,
                                obj.currentConfigItemState?.url,
                                mImageOptions
                        )
                    } else {
                        mIcon!!.setImageResource(0)
                    }
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    protected override fun getSubText(obj: ToolbarItem): String? {
        try {
            if (obj.action == "editionStorage") {
                val manager = ReaderManagerInstance.getInstance()
                if (manager != null) {
                    // intVals and displayVals are parallel arrays, and the interval's index in the
                    // first picks its label in the second.
                    val currentInterval = manager.autoCleaner.selectedInterval
                    val intVals =
                            manager.applicationContext.resources.getIntArray(com.sollario.configlib.R.array.forceClear_intValues)
                    val displayVals =
                            manager.applicationContext.resources.getStringArray(com.sollario.configlib.R.array.forceClear_delayOptions)
                    val val01Hr: String?
                    val strI = intVals.indexOf(currentInterval)
                    // indexOf returns -1 when the interval is not listed, and getOrNull then gives
                    // null. The same happens when displayVals is shorter than the found index.
                    val optionSelected = displayVals.getOrNull(strI)
                    if (optionSelected != null) {
                        val01Hr = PSLanguageTranslations.getTranslation(optionSelected)
                    } else {
                        // Fallback text built from the raw number. For example, an interval of 7
                        // that is missing from intVals shows "7 Days", using the ps_settings_days
                        // string, or "Days" when the context is null.
                        val daysLabel = manager.applicationContext?.getString(R.string.ps_settings_days) ?: "Days"
                        val01Hr = currentInterval.toString().plus(" $daysLabel")
                    }
                    return val01Hr
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        // Reached for every action other than editionStorage, when the manager is null, or after
        // an exception was reported.
        return super.getSubText(obj)
    }
}
