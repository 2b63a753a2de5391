package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable

data class HelperscreensItem(
		val toptextarea: Toptextarea? = null,
		val color: String? = null,
		val topicons: List<TopiconsItem?>? = null,
		val largeportrait: String? = null,
		val phone: String? = null,
		val largelandscape: String? = null,
		val textcolor: String? = null,
		val description: String? = null,
		val type: String? = null,
		val title: String? = null,
		val alignment: String? = null,
		val titlefont: String? = null,
		val buttontext: String? = null,
		val buttoncolor: String? = null,
		val productType: String? = null,
		val texttitlecolor: String? = null,
		val showSignInButtons: Boolean = false,
		val textareabackgroundcolor: String? = null,
		val buttontextcolor: String? = null
) : Parcelable {
	override fun describeContents(): Int = 0

	/**
	 * The layout mirrors createFromParcel field by field: nullable nested values get a 0/1
	 * presence flag first, while strings are written directly because writeString accepts null and
	 * readString returns it.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		if (toptextarea == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			// The nested object writes its fields inline with no length, so the reader must decode
			// it with Toptextarea.CREATOR right after the flag.
			toptextarea.writeToParcel(out, flags)
		}
		out.writeString(color)
		// The list becomes a flag, a count, then a flag per element followed by that element's
		// fields; for example, [icon, null] writes 1, 2, 1, the icon's fields, 0.
		if (topicons == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(topicons.size)
			topicons.forEach {
				if (it == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					it.writeToParcel(out, flags)
				}
			}
		}
		out.writeString(largeportrait)
		out.writeString(phone)
		out.writeString(largelandscape)
		out.writeString(textcolor)
		out.writeString(description)
		out.writeString(type)
		out.writeString(title)
		out.writeString(alignment)
		out.writeString(titlefont)
		out.writeString(buttontext)
		out.writeString(buttoncolor)
		out.writeString(productType)
		out.writeString(texttitlecolor)
		// The boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
		out.writeInt(if (showSignInButtons) 1 else 0)
		out.writeString(textareabackgroundcolor)
		out.writeString(buttontextcolor)
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<HelperscreensItem> {
			override fun createFromParcel(parcel: Parcel): HelperscreensItem = with(parcel) {
				// Named arguments are evaluated in the order written here, and that order, not the
				// constructor's, must match writeToParcel; repeat(readInt()) reads the element
				// count once before looping.
				HelperscreensItem(
					toptextarea = if (readInt() == 0) null else Toptextarea.CREATOR.createFromParcel(parcel),
					color = readString(),
					topicons = if (readInt() == 0) null else mutableListOf<TopiconsItem?>().apply { repeat(readInt()) { add(if (readInt() == 0) null else TopiconsItem.CREATOR.createFromParcel(parcel)) } },
					largeportrait = readString(),
					phone = readString(),
					largelandscape = readString(),
					textcolor = readString(),
					description = readString(),
					type = readString(),
					title = readString(),
					alignment = readString(),
					titlefont = readString(),
					buttontext = readString(),
					buttoncolor = readString(),
					productType = readString(),
					texttitlecolor = readString(),
					showSignInButtons = readInt() != 0,
					textareabackgroundcolor = readString(),
					buttontextcolor = readString()
				)
			}

			// Returns an array of nulls for the Parcelable framework to fill.
			override fun newArray(size: Int): Array<HelperscreensItem?> = arrayOfNulls(size)
		}
	}
}
