/*
 * Models the whole app configuration, parcels it for Android and answers lookups over its sections
 * and archive. writeToParcel and the companion CREATOR walk the constructor fields in one shared
 * order, most nullable ones behind a 0/1 presence flag, so a field change must be made on both
 * sides at once. The lookups flatten sections into their data feeds and those feeds' widgets,
 * matching feeds by feedguid or widgets by exact title. The archive getters hand back the archive
 * list as is, and a top-level extension checks the tabs.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.sollario.configlib.model.Archive
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.data.model.ArticleCardData

/**
 * dbId is 1 only when a constructor call leaves it out; a null dbId written to a parcel comes back
 * as null. searchOptionsOverride has no default, so every constructor call must pass it.
 */
data class AppConfig(
    val dbId: Long? = 1,
    @SerializedName("id")
    val configId: String? = null,
    val name: String? = null,
    val iapInAscending: Boolean = true,
    val app: App? = null,
    val settings: Settings? = null,
    val subscriptions: Subscriptions? = null,
    val puzzles: Puzzles? = null,
    val replica: Replica? = null,
    val footer: Footer? = null,
    val tabs: List<TabsItem?>? = null,
    val archive: List<Archive?>? = null,
    val language: Language? = null,
    val media: List<MediaItem?>? = null,
    val video: Video? = null,
    val advertising: Advertising? = null,
    val menu: Menu? = null,
    val sections: List<SectionsItem?>? = null,
    val tabspwa: List<TabspwaItem?>? = null,
    val podcasts: Podcasts? = null,
    val fonts: Fonts? = null,
    val editionrules: Editionrules? = null,
    val masthead: Masthead? = null,
    val header: Header? = null,
    val kiosk: Kiosk? = null,
    val apprating: Apprating? = null,
    val mycontent: List<Mycontent>? = null,
    val localisation: Localisation? = null,
    @SerializedName("searchOptionsOverride")
    val searchOptionsOverride: List<String?>?,
    val meterfreearticles: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppConfig> {
            // Arguments are read in constructor order, which must equal the write order in
            // writeToParcel; any mismatch misreads every field after it.
            override fun createFromParcel(parcel: Parcel): AppConfig = AppConfig(
                parcel.run {
                    // A presence flag is followed by the long only when the flag is 1.
                    if (readInt() == 0) null else readLong()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else App.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Settings.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Subscriptions.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Puzzles.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Replica.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Footer.CREATOR.createFromParcel(parcel),
                parcel.run {
                    // Lists use a flag, a count, then a flag per element; for tabs [t, null] the
                    // stream is 1, 2, 1, t's fields, 0.
                    if (readInt() == 0) null else readInt().let { count ->
                        ArrayList<TabsItem?>(count).apply {
                            repeat(count) {
                                add(
                                    if (readInt() == 0) null else parcelableCreator<TabsItem>().createFromParcel(
                                        parcel
                                    )
                                )
                            }
                        }
                    }
                },
                parcel.run {
                    if (readInt() == 0) null else readInt().let { count ->
                        ArrayList<Archive?>(count).apply {
                            // Archive entries have no separate flag: writeParcelable records each
                            // entry and its null case itself, and readParcelable resolves them
                            // with this class's loader.
                            repeat(count) { add(readParcelable(AppConfig::class.java.classLoader)) }
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcelableCreator<Language>().createFromParcel(parcel),
                parcel.run {
                    if (readInt() == 0) null else readInt().let { count ->
                        ArrayList<MediaItem?>(count).apply {
                            repeat(count) {
                                add(
                                    if (readInt() == 0) null else MediaItem.CREATOR.createFromParcel(
                                        parcel
                                    )
                                )
                            }
                        }
                    }
                },
                if (parcel.readInt() == 0) null else Video.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Advertising.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Menu.CREATOR.createFromParcel(parcel),
                parcel.run {
                    if (readInt() == 0) null else readInt().let { count ->
                        ArrayList<SectionsItem?>(count).apply {
                            repeat(count) {
                                add(
                                    if (readInt() == 0) null else SectionsItem.CREATOR.createFromParcel(
                                        parcel
                                    )
                                )
                            }
                        }
                    }
                },
                parcel.run {
                    if (readInt() == 0) null else readInt().let { count ->
                        ArrayList<TabspwaItem?>(count).apply {
                            repeat(count) {
                                add(
                                    if (readInt() == 0) null else TabspwaItem.CREATOR.createFromParcel(
                                        parcel
                                    )
                                )
                            }
                        }
                    }
                },
                if (parcel.readInt() == 0) null else Podcasts.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Fonts.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Editionrules.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Masthead.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Header.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Kiosk.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Apprating.CREATOR.createFromParcel(parcel),
                parcel.run {
                    if (readInt() == 0) null else readInt().let { count ->
                        ArrayList<Mycontent>(count).apply {
                            // Mycontent elements are non-null, so each one is read straight after
                            // the count with no per-element flag.
                            repeat(count) { add(Mycontent.CREATOR.createFromParcel(parcel)) }
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcelableCreator<Localisation>().createFromParcel(parcel),
                parcel.createStringArrayList(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<AppConfig?> = arrayOfNulls(size)
        }
    }


    override fun describeContents(): Int = 0


    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The ?: branch runs only when the field is null, because the let block ends in a
            // write that returns Unit and is never null itself.
            dbId?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            writeString(configId)
            writeString(name)
            // iapInAscending cannot be null, so it is a single int with no presence flag.
            writeInt(if (iapInAscending) 1 else 0)
            app?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            settings?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            subscriptions?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            puzzles?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            replica?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            footer?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            tabs?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    // also returns the element itself, so writeInt(0) runs only for null entries.
                    it?.also {
                        writeInt(1)
                        it.writeToParcel(parcel, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            archive?.let {
                writeInt(1)
                writeInt(it.size)
                // This must stay paired with readParcelable in CREATOR; switching to per-element
                // flags would need both sides changed.
                it.forEach { writeParcelable(it, flags) }
            } ?: writeInt(0)
            language?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            media?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.also {
                        writeInt(1)
                        it.writeToParcel(parcel, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            video?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            advertising?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            menu?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            sections?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.also {
                        writeInt(1)
                        it.writeToParcel(parcel, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            tabspwa?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach {
                    it?.also {
                        writeInt(1)
                        it.writeToParcel(parcel, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            podcasts?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            fonts?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            editionrules?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            masthead?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            header?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            kiosk?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            apprating?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            mycontent?.let {
                writeInt(1)
                writeInt(it.size)
                // No per-element flag is written because the list's element type is non-null.
                it.forEach { it.writeToParcel(parcel, flags) }
            } ?: writeInt(0)
            localisation?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            // writeStringList encodes a null list itself and pairs with createStringArrayList in
            // CREATOR, so no extra flag comes before it.
            writeStringList(searchOptionsOverride)
            writeInt(if (meterfreearticles) 1 else 0)
        }
    }

    /**
     * Finds where an article's feed sits in sections. It takes the feed guid from articleItem, or
     * from articleCardData when articleItem or its guid is null, and returns the first feed whose
     * feedguid equals it, together with both indices. For sections [A(data [f1, f2]), B(data
     * [f3])] with f3 matching, the result is (B, 1, f3, 0). It returns null for an empty or
     * missing guid, null or empty sections, or no match.
     */
    fun sectionInfo(
        articleItem: ArticlesItem? = null,
        articleCardData: ArticleCardData? = null
    ): PSArticleSectionInfo? {
        val articleFeedGuid = articleItem?.articleFeedGuid ?: articleCardData?.articleFeedGuid
        var psArticleSectionInfo: PSArticleSectionInfo? = null
        if (!TextUtils.isEmpty(articleFeedGuid) && sections != null && sections.isNotEmpty()) {
            for (psSectionItemPosition in sections.indices) {
                //section level
                val psSectionItem = sections[psSectionItemPosition]
                if (psSectionItem?.data != null) {
                    for (psSectionItemPositionInner in psSectionItem.data!!.indices) {
                        //feed level
                        val psFeedItem = psSectionItem.data!![psSectionItemPositionInner]
                        // A null feed gives a null feedguid, which never equals the non-empty
                        // guid, so null entries are passed over.
                        if (psFeedItem?.feedguid == articleFeedGuid) {
                            psArticleSectionInfo =
                                PSArticleSectionInfo(
                                    psSectionItem,
                                    psSectionItemPosition,
                                    psFeedItem,
                                    psSectionItemPositionInner
                                )
                            // This break only leaves the feed loop; the check below stops the
                            // outer loop so the earliest match is kept.
                            break
                        }
                    }
                }
                if (psArticleSectionInfo != null) {
                    break
                }
            }
        }
        return psArticleSectionInfo
    }

    /**
     * Returns the archive list itself, null entries included.
     */
    val allPublications: List<Archive?>?
        get() = archive

    /**
     * Null when archive is null or empty, and also when its first entry is null.
     */
    val firstPublication: Archive?
        get() = archive?.firstOrNull()

    /**
     * Flattens sections into data feeds and then widgets, skipping null sections, data lists,
     * feeds and widget lists. It is true when any widget's title equals "IN THIS SECTION" exactly,
     * case included, and false when sections is null.
     */
    fun shouldDisplayInThisSection(): Boolean =
        this.sections?.let { sections ->
            sections.mapNotNull { it?.data }
                .flatMap { it }
                .mapNotNull { it?.widgets }
                .flatMap { it }
                .any { section -> section.title == "IN THIS SECTION"}
        } ?: false

    /**
     * Same walk as shouldDisplayInThisSection, matching the exact title "MOST READ".
     */
    fun shouldDisplayMostReadSection(): Boolean =
        this.sections?.let { sections ->
            sections.mapNotNull { it?.data }
                .flatMap { it }
                .mapNotNull { it?.widgets }
                .flatMap { it }
                .any { section -> section.title == "MOST READ"}
        } ?: false

    // Item count of the "IN THIS SECTION" widget, 5 when there is none
    fun quickCheck(feedGuid: String): Int =
        (sections?.mapNotNull { it?.data }
            ?.flatMap { it }
            ?.mapNotNull { it?.widgets }
            ?.flatMap { it }?.firstOrNull { section -> section.title == "IN THIS SECTION" }?.count)
            ?: 5

    /**
     * Gives the first widget titled exactly "IN THIS SECTION", in section, feed and widget order,
     * or null when sections is null or nothing matches.
     */
    val inThisSectionWidget: SectionWidgetItem?
        get() = this.sections?.let { sections ->
            sections.mapNotNull { it?.data }
                .flatMap { it }
                .mapNotNull { it?.widgets }
                .flatMap { it }
                .firstOrNull { section -> section.title == "IN THIS SECTION" }
        }

    /**
     * Same search as inThisSectionWidget, for the title "MOST READ".
     */
    val mostReadSectionWidget: SectionWidgetItem?
        get() = this.sections?.let { sections ->
            sections.mapNotNull { it?.data }
                .flatMap { it }
                .mapNotNull { it?.widgets }
                .flatMap { it }
                .firstOrNull { section -> section.title == "MOST READ" }
        }

}

/**
 * True when any tab's type is exactly "settings"; null tabs give false, and null entries never
 * match because their type reads as null.
 */
fun AppConfig.isSettingsFromBottomNav() : Boolean {
    return this.tabs?.any {
        it?.type == "settings"
    } ?: false
}
