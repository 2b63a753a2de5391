/*
 * Room type converters that store app configuration, article media, puzzle and subscription data
 * as JSON text columns and read them back. Single objects go through a new Gson per call, or
 * through the customised Gson from SollaRioApi for App. Lists and maps go through the injected
 * JsonParser with a TypeToken, so the element type survives generic erasure. On the way in, list
 * writers fall back to "[]" and list readers to an empty list whenever the parser yields null.
 * Each converter keeps no state between calls.
 */
package com.sollario.livesdk.data.entity.typeConverters

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.configlib.model.Archive
import com.sollario.livesdk.appconfig.Advertising
import com.sollario.livesdk.appconfig.App
import com.sollario.livesdk.appconfig.Apprating
import com.sollario.livesdk.appconfig.Editionrules
import com.sollario.livesdk.appconfig.Fonts
import com.sollario.livesdk.appconfig.Footer
import com.sollario.livesdk.appconfig.Header
import com.sollario.livesdk.appconfig.Kiosk
import com.sollario.livesdk.appconfig.Language
import com.sollario.livesdk.appconfig.Localisation
import com.sollario.livesdk.appconfig.Masthead
import com.sollario.livesdk.appconfig.MediaItem
import com.sollario.livesdk.appconfig.Menu
import com.sollario.livesdk.appconfig.MyContentItem
import com.sollario.livesdk.appconfig.Mycontent
import com.sollario.livesdk.appconfig.Podcasts
import com.sollario.livesdk.appconfig.Puzzles
import com.sollario.livesdk.appconfig.Replica
import com.sollario.livesdk.appconfig.SectionsItem
import com.sollario.livesdk.appconfig.Settings
import com.sollario.livesdk.appconfig.SubscriptionProduct
import com.sollario.livesdk.appconfig.Subscriptions
import com.sollario.livesdk.appconfig.TabsItem
import com.sollario.livesdk.appconfig.TabspwaItem
import com.sollario.livesdk.appconfig.Video
import com.sollario.livesdk.article.ImagesItem
import com.sollario.livesdk.article.VideoItem
import com.sollario.livesdk.data.entity.PuzzleImage
import com.sollario.livesdk.data.entity.Technology
import com.sollario.livesdk.data.model.CardInfo
import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.util.JsonParser

@ProvidedTypeConverter
class Converters(private val jsonParser: JsonParser) {

    @TypeConverter
    fun appToString(app: App?): String {
        // Both directions use the customised Gson from SollaRioApi, so any adapters it registers
        // apply on write and on read alike. A null App is stored as the text "null", not as SQL
        // NULL.
        return SollaRioApi.createCustomGson().toJson(app)
    }

    @TypeConverter
    fun jsonToApp(json: String): App? {
        // Reading back the text "null" that appToString writes for a null App gives a null App
        // again, so a null value round-trips without SQL NULL.
        return SollaRioApi.createCustomGson().fromJson(json, App::class.java)
    }

    @TypeConverter
    fun myContentToString(mycontent: List<Mycontent>?): String {
        // Element type is resolved at runtime by Gson, so the declared TabsItem token still serialises Mycontent.
        val type = object : TypeToken<ArrayList<TabsItem>>() {}.type
        // If the parser returns null, the column gets "[]" instead, so jsonToMyContent always has
        // a JSON array to read.
        return jsonParser.toJson(mycontent, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToMyContent(json: String?): List<Mycontent> {
        // A null column skips the let and yields an empty list. The inner return exits the whole
        // function, so the outer elvis only handles the null-column case.
        return json?.let {
            val type = object : TypeToken<ArrayList<Mycontent>>() {}.type
            // An unparsed or null result from the parser also becomes an empty list, so callers
            // never see null here.
            return jsonParser.fromJson(it, type) ?: emptyList()
        } ?: emptyList()
    }

    @TypeConverter
    fun settingsToString(settings: Settings?): String {
        // A plain default Gson is used here, not the customised one used for App, so any adapters
        // registered there do not apply. Default Gson leaves out null fields and writes the text
        // "null" for a null Settings.
        return Gson().toJson(settings)
    }

    @TypeConverter
    fun jsonToSettings(json: String): Settings? {
        // A non-null JSON object string gives a Settings. The text "null" written for a null value
        // reads back as null.
        return Gson().fromJson(json, Settings::class.java)
    }

    @TypeConverter
    fun subscriptionsToString(subscriptions: Subscriptions?): String {
        return Gson().toJson(subscriptions)
    }

    @TypeConverter
    fun jsonToSubscriptions(json: String): Subscriptions? {
        return Gson().fromJson(json, Subscriptions::class.java)
    }

    @TypeConverter
    fun puzzlesToString(puzzles: Puzzles?): String {
        return Gson().toJson(puzzles)
    }

    @TypeConverter
    fun jsonToPuzzles(json: String): Puzzles? {
        return Gson().fromJson(json, Puzzles::class.java)
    }

    @TypeConverter
    fun replicaToString(replica: Replica?): String {
        return Gson().toJson(replica)
    }

    @TypeConverter
    fun jsonToReplica(json: String): Replica? {
        return Gson().fromJson(json, Replica::class.java)
    }

    @TypeConverter
    fun footerToString(footer: Footer?): String {
        return Gson().toJson(footer)
    }

    @TypeConverter
    fun jsonToFooter(json: String): Footer? {
        return Gson().fromJson(json, Footer::class.java)
    }

    @TypeConverter
    fun tabsItemsToString(tabsItems: List<TabsItem>?): String {
        // The TypeToken carries ArrayList<TabsItem> past erasure. Without it, Gson-style parsing
        // would yield untyped map elements rather than TabsItem objects.
        val type = object : TypeToken<ArrayList<TabsItem>>() {}.type
        // A list of two TabsItem becomes a JSON array of two objects, and an empty list becomes
        // "[]". The "[]" fallback only applies when the parser itself returns null.
        return jsonParser.toJson(tabsItems, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToTabsItemsList(json: String): List<TabsItem> {
        val type = object : TypeToken<ArrayList<TabsItem>>() {}.type
        // The column is declared non-null here, so Room passes a real string. A "[]" column reads
        // back as an empty list.
        return jsonParser.fromJson(json, type) ?: emptyList()
    }

    @TypeConverter
    fun myContentItemsToString(items: List<MyContentItem>?): String {
        // This follows the same pattern as tabsItemsToString, with the TypeToken built inline.
        return jsonParser.toJson(items, object : TypeToken<ArrayList<MyContentItem>>() {}.type)
            ?: "[]"
    }

    @TypeConverter
    fun jsonToMyContentItemsList(json: String?): List<MyContentItem> {
        // A null column is turned into an empty string before parsing, unlike jsonToMyContent,
        // which skips parsing. Whatever the parser returns for "" that is null ends as an empty
        // list.
        return jsonParser.fromJson(json ?: "", object : TypeToken<ArrayList<MyContentItem>>() {}.type)
            ?: emptyList()
    }


    @TypeConverter
    fun archiveItemsToString(archiveItems: List<Archive>?): String {
        val type = object : TypeToken<ArrayList<Archive>>() {}.type
        // Archive comes from the config library rather than this SDK's appconfig package. It is
        // stored the same way as the other list columns.
        return jsonParser.toJson(archiveItems, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToArchiveItemsList(json: String): List<Archive> {
        val type = object : TypeToken<ArrayList<Archive>>() {}.type
        return jsonParser.fromJson(json, type) ?: emptyList()
    }

    @TypeConverter
    fun languageToString(language: Language?): String {
        return Gson().toJson(language)
    }

    @TypeConverter
    fun jsonToLanguage(json: String): Language? {
        return Gson().fromJson(json, Language::class.java)
    }

    @TypeConverter
    fun cardInfoToString(cardInfo: CardInfo?): String {
        return Gson().toJson(cardInfo)
    }

    @TypeConverter
    fun jsonToCardInfo(json: String): CardInfo? {
        return Gson().fromJson(json, CardInfo::class.java)
    }

    // Article
    @TypeConverter
    fun imageItemsToString(imageItems: List<ImagesItem>?): String {
        val type = object : TypeToken<ArrayList<ImagesItem>>() {}.type
        // The article images use the same array encoding as the config lists, so an article row
        // holds plain JSON arrays.
        return jsonParser.toJson(imageItems, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToImageItemsList(json: String): List<ImagesItem> {
        val type = object : TypeToken<ArrayList<ImagesItem>>() {}.type
        return jsonParser.fromJson(json, type) ?: emptyList()
    }

    @TypeConverter
    fun videoItemsToString(imageItems: List<VideoItem>?): String {
        val type = object : TypeToken<ArrayList<VideoItem>>() {}.type
        // The parameter is named imageItems, but it carries VideoItem elements. The TypeToken
        // decides the element type, not the name.
        return jsonParser.toJson(imageItems, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToVideoItemsList(json: String): List<VideoItem> {
        val type = object : TypeToken<ArrayList<VideoItem>>() {}.type
        return jsonParser.fromJson(json, type) ?: emptyList()
    }


    @TypeConverter
    fun mediaItemsToString(mediaItems: List<MediaItem>?): String {
        val type = object : TypeToken<ArrayList<MediaItem>>() {}.type
        return jsonParser.toJson(mediaItems, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToMediaItemsList(json: String): List<MediaItem> {
        val type = object : TypeToken<ArrayList<MediaItem>>() {}.type
        return jsonParser.fromJson(json, type) ?: emptyList()
    }

    @TypeConverter
    fun videoToString(video: Video?): String {
        return Gson().toJson(video)
    }

    @TypeConverter
    fun jsonToVideo(json: String): Video? {
        return Gson().fromJson(json, Video::class.java)
    }

    @TypeConverter
    fun advertisingToString(advertising: Advertising?): String {
        return Gson().toJson(advertising)
    }

    @TypeConverter
    fun jsonToAdvertising(json: String): Advertising? {
        return Gson().fromJson(json, Advertising::class.java)
    }

    @TypeConverter
    fun menuToString(menu: Menu?): String {
        return Gson().toJson(menu)
    }

    @TypeConverter
    fun jsonToMenu(json: String): Menu? {
        return Gson().fromJson(json, Menu::class.java)
    }


    @TypeConverter
    fun sectionsListToString(sections: List<SectionsItem>?): String {
        val type = object : TypeToken<ArrayList<SectionsItem>>() {}.type
        return jsonParser.toJson(sections, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToSectionsList(json: String): List<SectionsItem> {
        val type = object : TypeToken<ArrayList<SectionsItem>>() {}.type
        return jsonParser.fromJson(json, type) ?: emptyList()
    }

    @TypeConverter
    fun puzzlesListToString(sections: List<Puzzle>?): String {
        val type = object : TypeToken<ArrayList<Puzzle>>() {}.type
        // Puzzle lists reuse the sections naming from the method above. The stored form is still a
        // JSON array of Puzzle objects.
        return jsonParser.toJson(sections, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToPuzzlesList(json: String): List<Puzzle> {
        val type = object : TypeToken<ArrayList<Puzzle>>() {}.type
        return jsonParser.fromJson(json, type) ?: emptyList()
    }

    @TypeConverter
    fun puzzleImagesListToString(sections: List<PuzzleImage>?): String {
        val type = object : TypeToken<ArrayList<PuzzleImage>>() {}.type
        return jsonParser.toJson(sections, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToPuzzleImagesList(json: String): List<PuzzleImage> {
        val type = object : TypeToken<ArrayList<PuzzleImage>>() {}.type
        return jsonParser.fromJson(json, type) ?: emptyList()
    }

    @TypeConverter
    fun technologyListToString(sections: List<Technology>?): String {
        val type = object : TypeToken<ArrayList<Technology>>() {}.type
        return jsonParser.toJson(sections, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToTechnologyList(json: String): List<Technology> {
        val type = object : TypeToken<ArrayList<Technology>>() {}.type
        return jsonParser.fromJson(json, type) ?: emptyList()
    }


    @TypeConverter
    fun tabsPwaListToString(tabspwaList: List<TabspwaItem>?): String {
        val type = object : TypeToken<ArrayList<TabspwaItem>>() {}.type
        return jsonParser.toJson(tabspwaList, type) ?: "[]"
    }

    @TypeConverter
    fun jsonToTabspwaList(json: String): List<TabspwaItem> {
        val type = object : TypeToken<ArrayList<TabspwaItem>>() {}.type
        return jsonParser.fromJson(json, type) ?: emptyList()
    }

    @TypeConverter
    fun podcastsToString(podcasts: Podcasts?): String {
        return Gson().toJson(podcasts)
    }

    @TypeConverter
    fun jsonToPodcasts(json: String): Podcasts? {
        return Gson().fromJson(json, Podcasts::class.java)
    }

    @TypeConverter
    fun fontsToString(fonts: Fonts?): String {
        return Gson().toJson(fonts)
    }

    @TypeConverter
    fun jsonToFonts(json: String): Fonts? {
        return Gson().fromJson(json, Fonts::class.java)
    }

    @TypeConverter
    fun editionRulesToString(editionrules: Editionrules?): String {
        // The method name is spelled editionRules, but the type is Editionrules. Room matches
        // converters by type, not by method name.
        return Gson().toJson(editionrules)
    }

    @TypeConverter
    fun jsonToEditionRules(json: String): Editionrules? {
        return Gson().fromJson(json, Editionrules::class.java)
    }

    @TypeConverter
    fun mastheadToString(masthead: Masthead?): String {
        return Gson().toJson(masthead)
    }

    @TypeConverter
    fun jsonToMasthead(json: String): Masthead? {
        return Gson().fromJson(json, Masthead::class.java)
    }

    @TypeConverter
    fun headerToString(header: Header?): String {
        return Gson().toJson(header)
    }

    @TypeConverter
    fun jsonToHeader(json: String): Header? {
        return Gson().fromJson(json, Header::class.java)
    }

    @TypeConverter
    fun fromStringToSubscriptionsProducts(value: String?): Map<String, List<SubscriptionProduct>>? {
        // Unlike the list readers, a null column here stays null instead of becoming an empty map.
        return if (value == null) {
            null
        } else {
            val type = object : TypeToken<Map<String, List<SubscriptionProduct>>>() {}.type
            // The TypeToken keeps both the String keys and the List<SubscriptionProduct> values
            // typed. For example, a key mapped to two products reads back as a list of two
            // SubscriptionProduct objects.
            jsonParser.fromJson(value, type)
        }
    }

    @TypeConverter
    fun fromSubscriptionsProductsToString(products: Map<String, List<SubscriptionProduct>>?): String? {
        val type = object : TypeToken<Map<String, List<SubscriptionProduct>>>() {}.type
        // The return type is nullable and there is no "[]"-style fallback, so a null parser result
        // is stored as SQL NULL.
        return jsonParser.toJson(products, type)
    }

    @TypeConverter
    fun kioskToString(kiosk: Kiosk?): String {
        return Gson().toJson(kiosk)
    }

    @TypeConverter
    fun jsonToKiosk(json: String): Kiosk? {
        return Gson().fromJson(json, Kiosk::class.java)
    }

    @TypeConverter
    fun appratingToString(apprating: Apprating?): String {
        return Gson().toJson(apprating)
    }

    @TypeConverter
    fun jsonToApprating(json: String): Apprating? {
        return Gson().fromJson(json, Apprating::class.java)
    }

    @TypeConverter
    fun listOfStringsToJson(list: List<String>?): String? {
        // A null list is written as the text "null", not SQL NULL, even though the return type
        // allows null.
        return Gson().toJson(list)
    }

    @TypeConverter
    fun jsonToListOfStrings(json: String?): List<String> {
        val type = object : TypeToken<List<String>>() {}.type
        // The explicit List<String>? type argument lets the elvis catch a null parse. A null
        // column and a null parse both become an empty list.
        return json?.let { jsonParser.fromJson<List<String>?>(it, type) } ?: emptyList()
    }

    @TypeConverter
    fun listOfAnyToJson(list: List<Any>): String {
        // The parameter is non-null, so Room cannot pass a null list to this writer. Elements are
        // written by their runtime classes.
        return Gson().toJson(list)
    }

    @TypeConverter
    fun jsonToListOfAny(json: String): List<Any> {
        val type = object : TypeToken<List<Any>>() {}.type
        // The element type is Any, so elements are not rebuilt as their original classes. They
        // come back in whatever form the parser gives for untyped JSON.
        return jsonParser.fromJson(json, type) ?: emptyList()
    }

    @TypeConverter
    fun fromHashMap(value: HashMap<String, String>?): String? = value?.let { Gson().toJson(value) }

    /**
     * The TypeToken fixes the result as HashMap<String, String>. A stored {"a":"b"} reads back as
     * a one-entry map.
     */
    @TypeConverter
    fun toHashMap(value: String?): HashMap<String, String>? = value?.let { Gson().fromJson(value, object : TypeToken<HashMap<String, String>>() {}.type) }

    @TypeConverter
    fun localisationToString(app: Localisation?): String? {
        // Gson writes the text "null" for a null Localisation, so this never returns null despite
        // its nullable return type.
        return Gson().toJson(app)
    }

    @TypeConverter
    fun jsonTolocalisation(json: String?): Localisation? {
        // Gson returns null for a null string, so a SQL NULL column gives a null Localisation
        // rather than an exception.
        return Gson().fromJson(json, Localisation::class.java)
    }
}
