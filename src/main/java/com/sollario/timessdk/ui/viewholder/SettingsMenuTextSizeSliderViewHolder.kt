/*
 * Settings row whose slider steps over four size names. Binding moves the thumb to the name whose
 * converted size equals the manager's current text size. A drag by the user sends an
 * UPDATE_SETTING action carrying the chosen name as FONT_SIZE to the reader's action manager.
 */
package com.sollario.timessdk.ui.viewholder

import android.view.View
import android.widget.SeekBar
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

/**
 * A settings row with a slider of the reader's text sizes (small, medium, large, extra large):
 * moving it asks for the new size (UPDATE_SETTING with FONT_SIZE).
 */
open class SettingsMenuTextSizeSliderViewHolder(
    itemView: View,
    onClickListener: View.OnClickListener?
) : SettingsMenuButtonViewHolder(itemView, onClickListener) {

    protected open val sizeNames = arrayOf("textSizeSmall", "textSizeMedium", "textSizeLarge", "textSizeXLarge")
    protected open var mSlider: SeekBar? = null

    override fun init(itemView: View?) {
        super.init(itemView)
        mSlider = itemView?.findViewById(R.id.menu_textsize_slider)
        // Max 3 makes the progress values 0..3 index sizeNames directly.
        mSlider?.max = sizeNames.size - 1
        mSlider?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags send the action; the progress set while binding does not.
                if (fromUser) sizeChosen(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        val manager = SdkManagerInstance.getInstance()
        // Without a manager the current size counts as 1f.
        val current = manager?.getCurrentTextSize() ?: 1f
        // Picks the first name whose converted size equals the current one exactly, e.g. a match
        // on "textSizeLarge" gives 2. With no match indexOfFirst returns -1, which becomes 1, the
        // medium position.
        mSlider?.progress = sizeNames.indexOfFirst { manager?.convertToTextSize(it) == current }.let { if (it < 0) 1 else it }
    }

    protected open fun sizeChosen(index: Int) {
        try {
            val action = Action(Action.ActionName.UPDATE_SETTING, javaClass.simpleName)
            action.addParam(Action.ActionParam.FONT_SIZE, sizeNames[index])
            SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(action)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun onDestroy() {
        // Drops the slider listener so later progress changes send no action.
        mSlider?.setOnSeekBarChangeListener(null)
    }
}
