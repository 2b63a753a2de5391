/*
 * Binds a settings row that pairs an icon with a switch and turns user toggles into SDK actions.
 * bindDataToViewHolder stores the ToolbarItem, loads the icon and sets the switch's enabled and
 * checked state from SdkManagerInstance. The listener wired in init calls handleCheckedChanged,
 * which reads the stored item's action and notifies the action manager. The mSuppressCheckedChange
 * flag is shared by binding, the cancel path of confirmAction and the listener, so every change to
 * isChecked made in code must be wrapped in it. The downloadOnWifiOnly flag is inverted both when
 * shown and when sent, so the two inversions cancel out over a round trip.
 */
package com.sollario.timessdk.ui.viewholder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

/**
 * ViewHolder for controls with an image and a switch
 */
open class SettingsMenuToggleViewHolder(itemView: View, onClickListener:android.view.View.OnClickListener?)
    : SettingsMenuButtonViewHolder(itemView, null) {


    protected var mIcon: AppCompatImageView? = null
    protected var mSwitch : SwitchCompat? = null
    /**
     * Set only in bindDataToViewHolder when the bound object is a ToolbarItem;
     * handleCheckedChanged reads its current state's action from here, so a toggle before any
     * ToolbarItem is bound sends nothing.
     */
    protected var mToolbarItem: ToolbarItem? = null
    protected var mImageOptions : ImageOptions? = null
    /**
     * True while code sets isChecked, and the listener ignores changes while it is set; every
     * place that sets it resets it in a finally block, so a throwing setter cannot leave the
     * switch muted for later user taps.
     */
    private var mSuppressCheckedChange = false

    /**
     * Uses a checked-change listener that is muted while isChecked is set in code, so binding
     * never sends an action; only a user tap or drag does.
     */
    override fun init(itemView: View?) {
        super.init(itemView)
        try {
            mImageOptions = ImageOptions()
            mIcon = itemView?.findViewById<AppCompatImageView>(R.id.menu_icon_iv)
            mSwitch = itemView?.findViewById<SwitchCompat>(R.id.menu_switch)

            if (mSwitch != null) {
                // The tints are built here once and rebuilt in refreshViews, because they depend
                // on the dark-mode flag at the time of the call.
                applySwitchStyling()
            }

            val sw = mSwitch

            sw?.setOnCheckedChangeListener { v, isChecked ->
                if (!mSuppressCheckedChange) {
                    // Errors from the action path are reported here, so they do not escape the UI
                    // callback.
                    try {
                        handleCheckedChanged(v,isChecked)
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }

    }

    protected fun applySwitchStyling() {
        try {
            val rm = SdkManagerInstance.getInstance()?.readerManager
            val sm = rm?.stylingManager
            // The config brand colour is only the fallback passed to getColor, which returns the
            // styling's reader_text_primary when it defines one; GREEN is used when the styling
            // manager or the brand colour is missing.
            val brandColour = SdkManagerInstance.getInstance()?.configModel?.app?.theme?.brandColor?.let {
                sm?.getColor("reader_text_primary", ColourUtils.convertRgbToColour(it)) ?: Color.GREEN
            }?:Color.GREEN

            // Alphas are out of 255: 64 makes the disabled track about 25% opaque, and 128 makes
            // the checked track about 50% opaque.
            val disabledTrackAlpha = 64
            val fadedThumbColour: Int
            var fadedTrackColour: Int
            val enabledTrackAlpha = 128
            // These colours are used only for an enabled, unchecked switch: a GRAY thumb on a
            // DKGRAY track in dark mode, or an LTGRAY thumb on a GRAY track otherwise.
            if (rm?.isDarkMode == true) {
                fadedThumbColour = Color.GRAY
                fadedTrackColour = Color.DKGRAY
            } else {
                fadedThumbColour = Color.LTGRAY
                fadedTrackColour = Color.GRAY
            }

            // ColorStateList picks the first state set that matches, so the order matters: a
            // disabled switch gets the first colour even when checked, an enabled checked switch
            // gets the second, and the empty set catches the rest. Example: enabled and checked in
            // light mode gives a brand thumb on a half-transparent brand track.
            val thumbState = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_checked), intArrayOf())
            val thumbColour = intArrayOf(Color.DKGRAY, brandColour, fadedThumbColour)
            val thumbColourStateList = ColorStateList(thumbState, thumbColour)


            val trackStates = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_checked), intArrayOf())
            // Each track colour keeps the red, green and blue of its source colour and replaces
            // only the alpha.
            val trackColours = intArrayOf(
                    Color.argb(disabledTrackAlpha, Color.red(Color.DKGRAY),
                            Color.green(Color.DKGRAY), Color.blue(Color.DKGRAY)),
                    Color.argb(enabledTrackAlpha, Color.red(brandColour),
                            Color.green(brandColour), Color.blue(brandColour)),
                    fadedTrackColour)
            val trackColourStateList = ColorStateList(trackStates, trackColours)
            mSwitch?.thumbTintList = thumbColourStateList
            mSwitch?.trackTintList = trackColourStateList
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    /**
     * Shows a dialog that cannot be dismissed without a button. OK sends the switch's current,
     * already toggled state. Cancel flips it back with the listener muted, so no action is
     * sent.
     */
    protected fun confirmAction(it : SwitchCompat) {
        try {
            // The activity is cast to Context; if it is null, the cast throws, the error is
            // reported and no dialog appears.
            val alertDialog = AlertDialog.Builder(ReaderManagerInstance.getInstance().activity as Context)
                    .setTitle(R.string.restartPreview_title)
                    .setMessage(R.string.restartPreview_desc)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                        handleCheckedChanged(it,it.isChecked)
                    }
                    .setNegativeButton(android.R.string.cancel) { dialog, which ->
                        // User cancelled the dialog
                        mSuppressCheckedChange = true
                        try {
                            it.isChecked = !it.isChecked
                        } finally {
                            mSuppressCheckedChange = false
                        }
                    }
                    .create()
            alertDialog.show()
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    protected fun handleCheckedChanged(self: CompoundButton?, b: Boolean) {
        try {
            //Format action into internal structure

            val toolbarItem = mToolbarItem

            // A bound item with no action on its current state leaves the method without sending
            // anything.
            val action: PSConfigAction? = toolbarItem?.currentItemState?.action

            if (action != null) {

                //Build action into valid SDK Action
                val sdkAction = Action(action)

                var returnState  = b
                val flag: String? = action.args?.get("FLAG") as? String
                // Example: for downloadOnWifiOnly the row is shown unchecked when the setting is
                // active, so checking it (b = true) sends VALUE false; bindDataToViewHolder
                // applies the matching inversion when it displays the state.
                if (flag == "downloadOnWifiOnly") {
                    //invert state for the wifi-only setting
                    returnState = !returnState
                }

                sdkAction.addParam(Action.ActionParam.VALUE, returnState)

                //If flag is supplied, pass as param
                if (action.name == Action.ActionName.OPEN_CUSTOM_VIEW.configName){
                    // Only OPEN_CUSTOM_VIEW actions get a FLAG param, taken from the CUSTOM_VIEW
                    // arg and left out when that arg is absent.
                    val customView = action.args?.get("CUSTOM_VIEW")
                    if (customView != null) {
                        sdkAction.addParam(Action.ActionParam.FLAG, customView)
                    }
                }

                // The origin is the runtime class's simple name, so a subclass reports its own
                // name rather than this class's.
                sdkAction.setOrigin(javaClass.simpleName)

                //Action ready -- now send to SDK
                SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(sdkAction)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }

    }

    override fun bindDataToViewHolder(obj: Any?, pos: Int) {
        super.bindDataToViewHolder(obj, pos)
        try {
            // Together with the null check, this is a test for a non-null IConfigItem; any other
            // object only gets the position tag below.
            if (obj != null && obj is IConfigItem?) {
                if (mIcon != null) {
                    // The URL is stored as a tag even when it is null or empty.
                    mIcon?.setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, obj.getCurrentConfigItemState()?.url)
                    SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyImageTint(mIcon, "reader_text_primary")
                    if (!TextUtils.isEmpty(obj.getCurrentConfigItemState()?.url)) {
                        ReaderManagerInstance.getInstance().imageManager.loadImage(mIcon as ImageView?, obj.getCurrentConfigItemState()?.url, mImageOptions)
                    } else {
                        // Resource 0 clears the icon, so a recycled row does not keep the previous
                        // item's image.
                        mIcon?.setImageResource(0)
                    }
                }

                if (obj is ToolbarItem) {
                    mToolbarItem = obj

                    if (mSwitch != null) {
                        // Without an SDK instance the switch is disabled, and the line below shows
                        // it unchecked.
                        mSwitch?.isEnabled = SdkManagerInstance.getInstance()?.isSettingEnabled(obj) ?: false
                    }

                    val checked = SdkManagerInstance.getInstance()?.isSettingActive(obj) ?: false
                    val flag: String? = (obj.getCurrentItemState()?.action?.args?.get("FLAG")) as? String
                    // Muting the listener stops binding, including row recycling, from sending the
                    // setting straight back as an action.
                    mSuppressCheckedChange = true
                    try {
                        mSwitch?.isChecked = if (flag == "downloadOnWifiOnly") !checked else checked
                    } finally {
                        mSuppressCheckedChange = false
                    }
                }
            }
            // The position tag is set on every bind, including null or unrecognised objects.
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, pos)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }


    /**
     * Re-reads the dark-mode flag and the styling colours, so calling this after a theme change
     * recolours both the icon and the switch.
     */
    override fun refreshViews() {
        super.refreshViews()
        try {
            SdkManagerInstance.getInstance()?.readerManager?.stylingManager?.applyImageTint(mIcon, "reader_text_primary")
            if (mSwitch != null) {
                applySwitchStyling()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }
}
