/*
 * Carries the app's configuration as one flat data class that Gson can fill from JSON and that
 * Android can pass between components as a Parcelable. writeToParcel flattens every property into
 * a Parcel in a single fixed sequence. Creator.createFromParcel reads the values back in that same
 * sequence and rebuilds the object through the constructor. Values that Parcel has no null form
 * for get an int flag first: 0 for null, 1 for present. Strings, the string list, the Serializable
 * and the Parcelable written with writeParcelable carry null themselves. A Parcel holds no field
 * names, so any change to order, types or flags on one side must be made the same way on the
 * other.
 */
package com.sollario.livesdk.appconfig

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName
import com.sollario.configlib.model.ConsentElements
import com.sollario.configlib.model.TrackingSystemConfigs
import java.util.concurrent.TimeUnit

/**
 * Every property is nullable and has a default, so Kotlin also generates a no-argument
 * constructor, and a property missing from the JSON keeps its default. The SerializedName
 * alternates let Gson accept tracking under either tracking or analytics, and oldShortname under
 * either spelling; Gson writes the first name. Four properties default to something other than
 * null: refreshConfigInMin is TimeUnit.HOURS.toMinutes(6) = 360, autoRefreshArticleTabSwitching is
 * true, autoRefreshArticleInSec is 60 and useBypassCheckExternalAuthFlow is false. entitlements is
 * the only var, so it can be replaced after construction.
 */
data class App(
    val puzzleappguid: String? = null,
    val adverturl: String? = null,
    val psreaderapikey: String? = null,
    val html5: Html5? = null,
    val removenewlines: Boolean? = null,
    val keys: HashMap<String, String>? = null,
    val splashurl: String? = null,
    val renderarticlefirstparagraph: Boolean? = null,
    val readerskin: String? = null,
    val hidefabicon: Boolean? = null,
    val demo: Boolean? = null,
    val platforms: List<Int?>? = null,
    val backgroundcolor: String? = null,
    @SerializedName(value = "tracking", alternate = ["analytics"])
    val tracking: TrackingSystemConfigs? = null,
    val phonetype: String? = null,
    val showPageBrowserSectionInLandscape: Boolean? = null,
    val uiStyle: UiStyle? = null,
    val enableAndroidScreenshots: Boolean? = null,
    val showautodelete: Boolean? = null,
    val onboarding: List<OnboardingItem?>? = null,
    val theme: Theme? = null,
    val openmode: String? = null,
    val customisetopicsonlaunch: Boolean? = null,
    val tablettype: String? = null,
    val helperscreens: List<HelperscreensItem?>? = null,
    val useAjcAnalyticsDateFormat: Boolean? = null,
    val datetimeformat: String? = null,
    val accountguid: String? = null,
    val overrideprintbuttonhide: Boolean? = null,
    val enableSoftDisable: Boolean? = null,
    val showfabeverywhere: Boolean? = null,
    val htmlDataParserSelectors: HtmlDataParserSelectors? = null,
    val flatplanguid: String? = null,
    val isFirebaseATTInAppEnable: Boolean? = null,
    val splashtabletPortraiturl: String? = null,
    val shortname: String? = null,
    @SerializedName(value = "oldShortname", alternate = ["oldShortName"])
    val oldShortname: String? = null,
    val splashtabletLandscapeurl: String? = null,
    val applogo: String? = null,
    val build: Build? = null,
    val readertype: String? = null,
    val ttsEnabled: Boolean? = null,
    val name: String? = null,
    val guid: String? = null,
    val fireBase: FireBase? = null,
    val fullname: String? = null,
    val subscriptionProducts: Map<String, List<SubscriptionProduct>?>? = null,
    val overridesharebuttonhide: Boolean? = null,
    val articlebaseurl: String? = null,
    val feedArticleMessageTemplate: String? = null,
    val feedSubjectTemplate: String? = null,
    val popOverArticleMessageTemplate: String? = null,
    val shareEditionPageMessageTemplate: String? = null,
    val copyright: String? = null,
    val watermarkURL: String? = null,
    val videoPlayerType: String? = null,
    val connatixConfig: ConnatixConfig? = null,
    val hideAdvertContentStyle: Boolean? = null,
    val baseAdvertContentUrl: String? = null,
    val showEditionDownloadOnRead: Boolean? = null,
    val brazeConfigs: BrazeConfigs? = null,
    val puzzlerurl: String? = null,
    val urlmask: String? = null,
    val archiveDateAsEditionName: Boolean? = null,
    val consentElements: ConsentElements? = null,
    val oneSignalConfig: OneSignalConfig? = null,
    var entitlements: Map<String, String>? = null,
    val refreshConfigInMin: Int? = TimeUnit.HOURS.toMinutes(6).toInt(),
    val readerEntitlements: Map<String, String>? = null,
    val contentAccessLevel: Map<String, String>? = null,
    val loggedInEntitlements: List<String>? = null,
    val jalritraConfigs: JalritraConfigs? = null,
    val saveEditionLastViewedPage: Boolean? = null,
    val editionArchiveDateFormat: String? = null,
    val autoRefreshArticleTabSwitching: Boolean? = true,
    val autoRefreshArticleInSec: Long? = 60L,
    val airshipConfig: PSAirshipConfig? = null,
    val darkModeEnabled: Boolean? = null,
    val viafouraConfig: ViafouraConfig? = null,
    val viafouraWidgets: ViafouraWidgets? = null,
    val referrerValue: String? = null,
    val useBypassCheckExternalAuthFlow: Boolean? = false,
    val darksplashurl: String? = null,
    val darksplashtabletPortraiturl: String? = null,
    val darksplashtabletLandscapeurl: String? = null,
    val articleAdvertDomain: String? = null,
    val podcastMessageTemplate: String? = null,
    val articleHyperlinkSearchEndpoint: String? = null,
    val articleDeeplinkSearch: Boolean? = null,
    ) : Parcelable {

    // Returns 0, which declares that the flattened data holds no file descriptors or other special
    // objects that would need the CONTENTS_FILE_DESCRIPTOR bit.
    override fun describeContents(): Int {
        return 0
    }

    // Writes the properties in declaration order, using one layout for each kind of value. Strings
    // go straight through writeString. Booleans, refreshConfigInMin, the Long and nested objects
    // get a presence int first. Maps and lists get a presence int, then their size, then their
    // entries. flags is passed unchanged to every nested writer. createFromParcel reads each value
    // back at the same position. Adding, removing or moving a write without the matching read
    // shifts every later read onto the wrong bytes.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Strings need no flag: writeString encodes null itself, and readString returns it as
        // null.
        dest.writeString(puzzleappguid)
        dest.writeString(adverturl)
        dest.writeString(psreaderapikey)
        // A nested object is written inline by its own writeToParcel, so no class name goes into
        // the parcel and the reader calls Html5.CREATOR directly. That nested writer and its
        // CREATOR must agree on their own layout, just as this class does.
        if (this.html5 == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.html5.writeToParcel(dest, flags)
        }
        // A Boolean takes two ints when present and one when null. removenewlines = false writes 1
        // then 0, true writes 1 then 1, and null writes only 0. The reader reads the flag, then
        // treats any non-zero second int as true.
        if (this.removenewlines == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.removenewlines) 1 else 0)
        }
        // Map layout is a flag, the entry count, then key and value strings in turn. keys = {a=x,
        // b=y} writes 1, 2, a, x, b, y. An empty map writes 1, 0 and reads back as an empty map,
        // not null. The pairs come out in this HashMap's iteration order.
        if (this.keys == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.keys.size)
            for ((key, value) in this.keys) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }
        dest.writeString(splashurl)
        if (this.renderarticlefirstparagraph == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.renderarticlefirstparagraph) 1 else 0)
        }
        dest.writeString(readerskin)
        if (this.hidefabicon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.hidefabicon) 1 else 0)
        }
        if (this.demo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.demo) 1 else 0)
        }
        // platforms holds nullable Ints, so each element gets its own flag after the list flag and
        // size. [4, null, 7] writes 1, 3, then 1, 4, then 0, then 1, 7, and the reader rebuilds
        // the same list, including the null in the middle.
        if (this.platforms == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.platforms.size)
            for (item in this.platforms) {
                if (item == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(item)
                }
            }
        }
        // backgroundcolor and the tracking value after it need no presence flag, because
        // writeString and writeSerializable both mark null themselves. TrackingSystemConfigs must
        // stay Serializable for the writeSerializable call to compile.
        dest.writeString(backgroundcolor)
        // Java serialization writes the whole object graph, so the reader uses readSerializable
        // instead of a CREATOR.
        dest.writeSerializable(tracking)
        dest.writeString(phonetype)
        if (this.showPageBrowserSectionInLandscape == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showPageBrowserSectionInLandscape) 1 else 0)
        }
        if (this.uiStyle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.uiStyle.writeToParcel(dest, flags)
        }
        if (this.enableAndroidScreenshots == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.enableAndroidScreenshots) 1 else 0)
        }
        if (this.showautodelete == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showautodelete) 1 else 0)
        }
        // onboarding uses both kinds of flag: one for the whole list and one for each item,
        // followed by that item's own inline data when it is present.
        if (this.onboarding == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.onboarding.size)
            for (item in this.onboarding) {
                if (item == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    item.writeToParcel(dest, flags)
                }
            }
        }
        if (this.theme == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.theme.writeToParcel(dest, flags)
        }
        dest.writeString(openmode)
        if (this.customisetopicsonlaunch == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.customisetopicsonlaunch) 1 else 0)
        }
        dest.writeString(tablettype)
        // helperscreens has the same list-with-item-flags layout as onboarding and is read back
        // through HelperscreensItem.CREATOR.
        if (this.helperscreens == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.helperscreens.size)
            for (item in this.helperscreens) {
                if (item == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    item.writeToParcel(dest, flags)
                }
            }
        }
        if (this.useAjcAnalyticsDateFormat == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.useAjcAnalyticsDateFormat) 1 else 0)
        }
        dest.writeString(datetimeformat)
        dest.writeString(accountguid)
        if (this.overrideprintbuttonhide == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.overrideprintbuttonhide) 1 else 0)
        }
        if (this.enableSoftDisable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.enableSoftDisable) 1 else 0)
        }
        if (this.showfabeverywhere == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showfabeverywhere) 1 else 0)
        }
        if (this.htmlDataParserSelectors == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.htmlDataParserSelectors.writeToParcel(dest, flags)
        }
        dest.writeString(flatplanguid)
        if (this.isFirebaseATTInAppEnable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.isFirebaseATTInAppEnable) 1 else 0)
        }
        dest.writeString(splashtabletPortraiturl)
        dest.writeString(shortname)
        dest.writeString(oldShortname)
        dest.writeString(splashtabletLandscapeurl)
        dest.writeString(applogo)
        if (this.build == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.build.writeToParcel(dest, flags)
        }
        dest.writeString(readertype)
        if (this.ttsEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.ttsEnabled) 1 else 0)
        }
        dest.writeString(name)
        dest.writeString(guid)
        if (this.fireBase == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.fireBase.writeToParcel(dest, flags)
        }
        dest.writeString(fullname)
        // subscriptionProducts nests a list inside each map entry. The layout is the flag and
        // entry count, then for each entry the key, a flag for its list, the list size and each
        // product inline. Products get no flag of their own, because the list's element type is
        // non-nullable. {m=[p1, p2], y=null} writes 1, 2, m, 1, 2, p1's data, p2's data, y, 0.
        if (this.subscriptionProducts == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.subscriptionProducts.size)
            for (entry in this.subscriptionProducts.entries) {
                dest.writeString(entry.key)
                if (entry.value == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    // Map.Entry.value is an interface property, so the compiler cannot smart-cast
                    // it after the null check; !! restates that it is non-null.
                    dest.writeInt(entry.value!!.size)
                    for (item in entry.value!!) {
                        item.writeToParcel(dest, flags)
                    }
                }
            }
        }
        if (this.overridesharebuttonhide == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.overridesharebuttonhide) 1 else 0)
        }
        dest.writeString(articlebaseurl)
        dest.writeString(feedArticleMessageTemplate)
        dest.writeString(feedSubjectTemplate)
        dest.writeString(popOverArticleMessageTemplate)
        dest.writeString(shareEditionPageMessageTemplate)
        dest.writeString(copyright)
        dest.writeString(watermarkURL)
        dest.writeString(videoPlayerType)
        if (this.connatixConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.connatixConfig.writeToParcel(dest, flags)
        }
        if (this.hideAdvertContentStyle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.hideAdvertContentStyle) 1 else 0)
        }
        dest.writeString(baseAdvertContentUrl)
        if (this.showEditionDownloadOnRead == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showEditionDownloadOnRead) 1 else 0)
        }
        if (this.brazeConfigs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.brazeConfigs.writeToParcel(dest, flags)
        }
        dest.writeString(puzzlerurl)
        dest.writeString(urlmask)
        if (this.archiveDateAsEditionName == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.archiveDateAsEditionName) 1 else 0)
        }
        // Unlike the inline nested writes around it, writeParcelable records the class name before
        // the data. The reader therefore needs a class loader that can resolve that name.
        dest.writeParcelable(consentElements, flags)
        if (this.oneSignalConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.oneSignalConfig.writeToParcel(dest, flags)
        }
        // entitlements is a var, so the compiler does not smart-cast it after the null check, and
        // each access uses !!. The parcel records whatever map the property holds at the moment of
        // writing.
        if (this.entitlements == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.entitlements!!.size)
            for (entry in this.entitlements!!.entries) {
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }
        // refreshConfigInMin is 360 (6 hours in minutes) only when a constructor call leaves it
        // out. createFromParcel always passes the value it reads, so a null written here comes
        // back as null, and an untouched default comes back as 360.
        if (this.refreshConfigInMin == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.refreshConfigInMin)
        }
        if (this.readerEntitlements == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.readerEntitlements.size)
            for (entry in this.readerEntitlements.entries) {
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }
        if (this.contentAccessLevel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.contentAccessLevel.size)
            for (entry in this.contentAccessLevel.entries) {
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }
        // writeStringList writes its own null marker and count, so no presence flag comes before
        // it; createStringArrayList is the matching reader.
        dest.writeStringList(loggedInEntitlements)
        if (this.jalritraConfigs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.jalritraConfigs.writeToParcel(dest, flags)
        }
        if (this.saveEditionLastViewedPage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.saveEditionLastViewedPage) 1 else 0)
        }
        dest.writeString(editionArchiveDateFormat)
        if (this.autoRefreshArticleTabSwitching == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.autoRefreshArticleTabSwitching) 1 else 0)
        }
        // This is the only Long, written with writeLong after the flag. The reader must call
        // readLong at the same point; readInt would take only part of the value and misalign
        // everything after it.
        if (this.autoRefreshArticleInSec == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.autoRefreshArticleInSec)
        }
        if (this.airshipConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.airshipConfig.writeToParcel(dest, flags)
        }
        if (this.darkModeEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.darkModeEnabled) 1 else 0)
        }
        if (this.viafouraConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.viafouraConfig.writeToParcel(dest, flags)
        }
        if (this.viafouraWidgets == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.viafouraWidgets.writeToParcel(dest, flags)
        }
        dest.writeString(referrerValue)
        if (this.useBypassCheckExternalAuthFlow == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.useBypassCheckExternalAuthFlow) 1 else 0)
        }
        dest.writeString(darksplashurl)
        dest.writeString(darksplashtabletPortraiturl)
        dest.writeString(darksplashtabletLandscapeurl)
        dest.writeString(articleAdvertDomain)
        dest.writeString(podcastMessageTemplate)
        dest.writeString(articleHyperlinkSearchEndpoint)
        // articleDeeplinkSearch is the last value written. A new property belongs after it here,
        // and after the matching read at the end of createFromParcel, not somewhere in between.
        if (this.articleDeeplinkSearch == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.articleDeeplinkSearch) 1 else 0)
        }
    }

    // Rebuilds an App from the bytes writeToParcel produced. It reads purely by position; there
    // are no field names or version marker to check against. It never relies on constructor
    // defaults, because every argument is passed explicitly.
    class Creator : Parcelable.Creator<App> {
        // Reads the fields back in the same order writeToParcel wrote them.
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): App {
            val puzzleappguid = parcel.readString()
            val adverturl = parcel.readString()
            val psreaderapikey = parcel.readString()
            // Reading mirrors the write: the presence int chooses between null and a call to the
            // nested CREATOR. That CREATOR must consume exactly the bytes Html5.writeToParcel
            // produced.
            val html5 = if (parcel.readInt() == 0) null else Html5.CREATOR.createFromParcel(parcel)
            val removenewlines = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // Declared with nullable type arguments because readString returns String?.
            // HashMap(size) only presizes the map, so a count of 0 gives an empty map. The map is
            // cast to HashMap<String, String>? when the constructor is called.
            val keys: HashMap<String?, String?>?
            if (parcel.readInt() == 0) {
                keys = null
            } else {
                val size = parcel.readInt()
                keys = HashMap(size)
                for (i in 0 until size) {
                    keys.put(parcel.readString(), parcel.readString())
                }
            }
            val splashurl = parcel.readString()
            val renderarticlefirstparagraph = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val readerskin = parcel.readString()
            val hidefabicon = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val demo = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val platforms: ArrayList<Int?>?
            if (parcel.readInt() == 0) {
                platforms = null
            } else {
                val size = parcel.readInt()
                platforms = ArrayList(size)
                for (i in 0 until size) {
                    // Each element reads its own flag first: a 0 adds null, and a 1 reads the Int
                    // that follows.
                    platforms.add(if (parcel.readInt() == 0) null else parcel.readInt())
                }
            }
            val backgroundcolor = parcel.readString()
            // readSerializable returns null when null was written, and the cast to
            // TrackingSystemConfigs? accepts that null.
            val tracking = parcel.readSerializable() as TrackingSystemConfigs?
            val phonetype = parcel.readString()
            val showPageBrowserSectionInLandscape = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // parcelableCreator fetches the CREATOR of the given class by reflection. It is used
            // here for UiStyle and below for Theme, SubscriptionProduct and ViafouraConfig. The
            // other nested types are read through their CREATOR field directly. In both cases the
            // bytes were written inline with no class name.
            val uiStyle = if (parcel.readInt() == 0) null else parcelableCreator<UiStyle>().createFromParcel(parcel)
            val enableAndroidScreenshots = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val showautodelete = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val onboarding: ArrayList<OnboardingItem?>?
            if (parcel.readInt() == 0) {
                onboarding = null
            } else {
                val size = parcel.readInt()
                onboarding = ArrayList(size)
                for (i in 0 until size) {
                    onboarding.add(if (parcel.readInt() == 0) null else OnboardingItem.CREATOR.createFromParcel(parcel))
                }
            }
            val theme = if (parcel.readInt() == 0) null else parcelableCreator<Theme>().createFromParcel(parcel)
            val openmode = parcel.readString()
            val customisetopicsonlaunch = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val tablettype = parcel.readString()
            val helperscreens: ArrayList<HelperscreensItem?>?
            if (parcel.readInt() == 0) {
                helperscreens = null
            } else {
                val size = parcel.readInt()
                helperscreens = ArrayList(size)
                for (i in 0 until size) {
                    helperscreens.add(
                        if (parcel.readInt() == 0) null else HelperscreensItem.CREATOR.createFromParcel(parcel)
                    )
                }
            }
            val useAjcAnalyticsDateFormat = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val datetimeformat = parcel.readString()
            val accountguid = parcel.readString()
            val overrideprintbuttonhide = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val enableSoftDisable = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val showfabeverywhere = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val htmlDataParserSelectors =
                if (parcel.readInt() == 0) null else HtmlDataParserSelectors.CREATOR.createFromParcel(parcel)
            val flatplanguid = parcel.readString()
            val isFirebaseATTInAppEnable = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val splashtabletPortraiturl = parcel.readString()
            val shortname = parcel.readString()
            val oldShortname = parcel.readString()
            val splashtabletLandscapeurl = parcel.readString()
            val applogo = parcel.readString()
            val build = if (parcel.readInt() == 0) null else Build.CREATOR.createFromParcel(parcel)
            val readertype = parcel.readString()
            val ttsEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val name = parcel.readString()
            val guid = parcel.readString()
            val fireBase = if (parcel.readInt() == 0) null else FireBase.CREATOR.createFromParcel(parcel)
            val fullname = parcel.readString()
            // Unlike keys, which is rebuilt as a HashMap, this map and the three string maps below
            // are LinkedHashMaps. They keep entries in the order they were read, which is the
            // order the writer iterated them.
            val subscriptionProducts: LinkedHashMap<String?, List<SubscriptionProduct>?>?
            if (parcel.readInt() == 0) {
                subscriptionProducts = null
            } else {
                val size = parcel.readInt()
                subscriptionProducts = LinkedHashMap(size)
                for (i in 0 until size) {
                    val key = parcel.readString()
                    val products: ArrayList<SubscriptionProduct>?
                    if (parcel.readInt() == 0) {
                        products = null
                    } else {
                        val productCount = parcel.readInt()
                        products = ArrayList(productCount)
                        for (j in 0 until productCount) {
                            // Products have no per-item flag, so each one is read straight through
                            // the creator; productCount tells the loop how many inline products
                            // follow.
                            products.add(parcelableCreator<SubscriptionProduct>().createFromParcel(parcel))
                        }
                    }
                    subscriptionProducts.put(key, products)
                }
            }
            val overridesharebuttonhide = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val articlebaseurl = parcel.readString()
            val feedArticleMessageTemplate = parcel.readString()
            val feedSubjectTemplate = parcel.readString()
            val popOverArticleMessageTemplate = parcel.readString()
            val shareEditionPageMessageTemplate = parcel.readString()
            val copyright = parcel.readString()
            val watermarkURL = parcel.readString()
            val videoPlayerType = parcel.readString()
            val connatixConfig = if (parcel.readInt() == 0) null else ConnatixConfig.CREATOR.createFromParcel(parcel)
            val hideAdvertContentStyle = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val baseAdvertContentUrl = parcel.readString()
            val showEditionDownloadOnRead = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val brazeConfigs = if (parcel.readInt() == 0) null else BrazeConfigs.CREATOR.createFromParcel(parcel)
            val puzzlerurl = parcel.readString()
            val urlmask = parcel.readString()
            val archiveDateAsEditionName = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // readParcelable returns null when null was written, and the result is cast to
            // ConsentElements?.
            val consentElements =
                parcel.readParcelable<Parcelable>(App::class.java.classLoader) as ConsentElements?
            val oneSignalConfig = if (parcel.readInt() == 0) null else OneSignalConfig.CREATOR.createFromParcel(parcel)
            val entitlements: LinkedHashMap<String?, String?>?
            if (parcel.readInt() == 0) {
                entitlements = null
            } else {
                val size = parcel.readInt()
                entitlements = LinkedHashMap(size)
                for (i in 0 until size) {
                    entitlements.put(parcel.readString(), parcel.readString())
                }
            }
            // The flag chooses between null and the stored minutes. For an object whose default
            // was kept, this reads 1 and then 360.
            val refreshConfigInMin = if (parcel.readInt() == 0) null else parcel.readInt()
            val readerEntitlements: LinkedHashMap<String?, String?>?
            if (parcel.readInt() == 0) {
                readerEntitlements = null
            } else {
                val size = parcel.readInt()
                readerEntitlements = LinkedHashMap(size)
                for (i in 0 until size) {
                    readerEntitlements.put(parcel.readString(), parcel.readString())
                }
            }
            val contentAccessLevel: LinkedHashMap<String?, String?>?
            if (parcel.readInt() == 0) {
                contentAccessLevel = null
            } else {
                val size = parcel.readInt()
                contentAccessLevel = LinkedHashMap(size)
                for (i in 0 until size) {
                    contentAccessLevel.put(parcel.readString(), parcel.readString())
                }
            }
            // Returns null when a null list was written.
            val loggedInEntitlements = parcel.createStringArrayList()
            val jalritraConfigs = if (parcel.readInt() == 0) null else JalritraConfigs.CREATOR.createFromParcel(parcel)
            val saveEditionLastViewedPage = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val editionArchiveDateFormat = parcel.readString()
            val autoRefreshArticleTabSwitching = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val autoRefreshArticleInSec = if (parcel.readInt() == 0) null else parcel.readLong()
            val airshipConfig = if (parcel.readInt() == 0) null else PSAirshipConfig.CREATOR.createFromParcel(parcel)
            val darkModeEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val viafouraConfig = if (parcel.readInt() == 0) null else parcelableCreator<ViafouraConfig>().createFromParcel(parcel)
            val viafouraWidgets = if (parcel.readInt() == 0) null else ViafouraWidgets.CREATOR.createFromParcel(parcel)
            val referrerValue = parcel.readString()
            val useBypassCheckExternalAuthFlow = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val darksplashurl = parcel.readString()
            val darksplashtabletPortraiturl = parcel.readString()
            val darksplashtabletLandscapeurl = parcel.readString()
            val articleAdvertDomain = parcel.readString()
            val podcastMessageTemplate = parcel.readString()
            val articleHyperlinkSearchEndpoint = parcel.readString()
            val articleDeeplinkSearch = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // Arguments are passed by position, so their order must match the primary
            // constructor's parameter order, not only the read order. Two neighbouring Strings or
            // Booleans would still compile if swapped. The casts only change the static type
            // arguments of the maps from nullable to non-null; the UNCHECKED_CAST suppression
            // covers them, and no element is checked at runtime.
            return App(
                puzzleappguid, adverturl, psreaderapikey, html5, removenewlines,
                keys as HashMap<String, String>?, splashurl, renderarticlefirstparagraph, readerskin, hidefabicon,
                demo, platforms, backgroundcolor, tracking, phonetype, showPageBrowserSectionInLandscape, uiStyle,
                enableAndroidScreenshots, showautodelete, onboarding, theme, openmode, customisetopicsonlaunch,
                tablettype, helperscreens, useAjcAnalyticsDateFormat, datetimeformat, accountguid,
                overrideprintbuttonhide, enableSoftDisable, showfabeverywhere, htmlDataParserSelectors, flatplanguid,
                isFirebaseATTInAppEnable, splashtabletPortraiturl, shortname, oldShortname, splashtabletLandscapeurl,
                applogo, build, readertype, ttsEnabled, name, guid, fireBase, fullname,
                subscriptionProducts as Map<String, List<SubscriptionProduct>?>?, overridesharebuttonhide,
                articlebaseurl, feedArticleMessageTemplate, feedSubjectTemplate, popOverArticleMessageTemplate,
                shareEditionPageMessageTemplate, copyright, watermarkURL, videoPlayerType, connatixConfig,
                hideAdvertContentStyle, baseAdvertContentUrl, showEditionDownloadOnRead, brazeConfigs, puzzlerurl,
                urlmask, archiveDateAsEditionName, consentElements, oneSignalConfig,
                entitlements as Map<String, String>?, refreshConfigInMin,
                readerEntitlements as Map<String, String>?, contentAccessLevel as Map<String, String>?,
                loggedInEntitlements, jalritraConfigs, saveEditionLastViewedPage, editionArchiveDateFormat,
                autoRefreshArticleTabSwitching, autoRefreshArticleInSec, airshipConfig, darkModeEnabled,
                viafouraConfig, viafouraWidgets, referrerValue, useBypassCheckExternalAuthFlow, darksplashurl,
                darksplashtabletPortraiturl, darksplashtabletLandscapeurl, articleAdvertDomain,
                podcastMessageTemplate, articleHyperlinkSearchEndpoint, articleDeeplinkSearch
            )
        }

        /**
         * Used when an array of App is created from a parcel. Every slot starts as null until it
         * is filled.
         */
        override fun newArray(size: Int): Array<App?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a public static field of App. That is where Android looks it up
         * by reflection when it reads an App back with readParcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<App> = Creator()
    }
}
