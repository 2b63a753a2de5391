/*
 * Holds the UI strings the SDK looks up by key, in two places shared across the process. One is a
 * single installed instance whose public String fields carry Gson @SerializedName keys. The other
 * is a static map of overrides. getTranslation checks the map first, then the instance field named
 * by the key (found by reflection), then the caller's default, and finally returns the key itself.
 * setTranslations builds a new instance from a key-value map, installs it, and replaces the map's
 * contents with the same entries.
 */
package com.sollario.reader_sdk.util;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PSLanguageTranslations implements Serializable {

    /**
     * The instance that getTranslation reads from; null until setInstance or setTranslations runs.
     */
    private static PSLanguageTranslations language;
    /**
     * Created lazily by addTranslation or setTranslations; its entries are checked before the
     * instance fields.
     */
    private static Map<String, String> translationsMap;

    @SerializedName("cancel")
    public String cancel;
    @SerializedName("frontPage")
    public String frontPage;
    @SerializedName("backPage")
    public String backPage;
    @SerializedName("whichPagesBookmark")
    public String whichPagesBookmark;
    @SerializedName("pageBrowser")
    public String pageBrowser;
    @SerializedName("bookmarks")
    public String bookmarks;
    @SerializedName("close")
    public String close;
    @SerializedName("previous")
    public String previous;
    @SerializedName("next")
    public String next;
    @SerializedName("article")
    public String article;
    @SerializedName("previousArticle")
    public String previousArticle;
    @SerializedName("nextArticle")
    public String nextArticle;
    @SerializedName("firstArticle")
    public String firstArticle;
    @SerializedName("lastArticle")
    public String lastArticle;
    @SerializedName("viewAllArticle")
    public String viewAllArticle;
    @SerializedName("viewAllPages")
    public String viewAllPages;
    @SerializedName("editionDownloadingMessage")
    public String editionDownloadingMessage;
    @SerializedName("editionDownloadedMessage")
    public String editionDownloadedMessage;
    @SerializedName("noInternet")
    public String noInternet;
    @SerializedName("tryRefresh")
    public String tryRefresh;
    @SerializedName("bookmarkAdded")
    public String bookmarkAdded;
    @SerializedName("bookmarkRemoved")
    public String bookmarkRemoved;
    @SerializedName("failedToAddBookmark")
    public String failedToAddBookmark;
    @SerializedName("failedToRemoveBookmark")
    public String failedToRemoveBookmark;
    @SerializedName("left")
    public String left;
    @SerializedName("leftPage")
    public String leftPage;
    @SerializedName("right")
    public String right;
    @SerializedName("rightPage")
    public String rightPage;
    @SerializedName("of")
    public String of;
    @SerializedName("tapToOpenEmbed")
    public String tapToOpenEmbed;
    @SerializedName("todaysSupplements")
    public String todaysSupplements;
    @SerializedName("downloadEditionTitle")
    public String downloadEditionTitle;
    @SerializedName("downloadEditionDesc")
    public String downloadEditionDesc;
    @SerializedName("yesPlease")
    public String yesPlease;
    @SerializedName("noThanks")
    public String noThanks;
    @SerializedName("rememberDecision")
    public String rememberDecision;
    @SerializedName("bothPages")
    public String bothPages;
    @SerializedName("page")
    public String page;
    @SerializedName("textSizeTitle")
    public String textSizeTitle;
    @SerializedName("textSizeDesc")
    public String textSizeDesc;
    @SerializedName("save")
    public String save;
    @SerializedName("dpsTitle")
    public String dpsTitle;
    @SerializedName("dpsDescriptionBookmark")
    public String dpsDescriptionBookmark;
    @SerializedName("dpsDescriptionShare")
    public String dpsDescriptionShare;
    @SerializedName("dpsDescriptionRemoveBookmark")
    public String dpsDescriptionRemoveBookmark;
    @SerializedName("textToSpeechTitle")
    public String textToSpeechTitle;
    @SerializedName("textToSpeechDescription")
    public String textToSpeechDescription;
    @SerializedName("textToSpeechAudioSaveFailed")
    public String textToSpeechAudioSaveFailed;
    @SerializedName("textToSpeechAudioSaved")
    public String textToSpeechAudioSaved;
    @SerializedName("textToSpeechAudioRemoveFailed")
    public String textToSpeechAudioRemoveFailed;
    @SerializedName("textToSpeechAudioRemoved")
    public String textToSpeechAudioRemoved;
    @SerializedName("paragraphs")
    public String paragraphs;

    private PSLanguageTranslations(){ }

    /**
     * Returns null until an instance has been installed.
     */
    public static PSLanguageTranslations getInstance(){
        return language;
    }

    /**
     * Replaces the shared instance that getTranslation falls back on, but leaves the override map
     * unchanged.
     */
    public void setInstance(){
        language = this;
    }

    public static String getTranslation(String key){
        return getTranslation(key, null);
    }

    public static String getTranslation(String key, String defaultTranslation){
        // A null key returns null and an empty key returns itself, with no lookup.
        if(TextUtils.isEmpty(key))
            return key;

        // A key present in the map wins even when its value is null: after
        // addTranslation("cancel", null), getTranslation("cancel") returns null, not the field
        // value or the default.
        if(translationsMap != null && translationsMap.containsKey(key))
            return translationsMap.get(key);

        PSLanguageTranslations lang = getInstance();
        if(lang != null){
            try {
                // getField finds only public fields by their Java name. Every @SerializedName
                // value here equals its field name, so the same keys work for both lookups. A key
                // such as "language" names a private static field, so it throws and falls through.
                String value = (String) PSLanguageTranslations.class.getField(key).get(lang);
                if(!TextUtils.isEmpty(value))
                    return value;
            } catch(Exception e){
                //No such field - fall through to the default
            }
        }
        // An empty default is treated as absent, so getTranslation("unknownKey", "") returns
        // "unknownKey".
        if(!TextUtils.isEmpty(defaultTranslation))
            return defaultTranslation;
        return key;
    }

    /**
     * Adding a key that is already present overwrites it. A later setTranslations clears these
     * entries.
     */
    public static void addTranslation(String key, String value){
        if(translationsMap == null)
            translationsMap = new HashMap<>();

        translationsMap.put(key, value);
    }

    /**
     * With {"cancel": "Abbrechen", "custom": "X"}, the cancel field is set and "custom" lives only
     * in the map; both keys resolve through the map first. A null argument installs an instance
     * with every field null and leaves the map empty.
     */
    public static void setTranslations(Map<String,String> translations){
        PSLanguageTranslations pslt = new PSLanguageTranslations();
        if(translations != null){
            try {
                Field[] fields = PSLanguageTranslations.class.getDeclaredFields();
                for(Field f : fields) {
                    // The static holder fields have no @SerializedName, so only the public string
                    // fields are filled.
                    if(f.getType() == String.class && f.getAnnotation(SerializedName.class) != null) {
                        f.setAccessible(true);

                        String key = f.getAnnotation(SerializedName.class).value();
                        String value = translations.get(key);
                        // A key missing from the input leaves its field null, so getTranslation
                        // for it moves on to the default or the key.
                        if(value != null){
                            f.set(pslt, value);
                        }
                    }
                }
            }catch(Exception e) {
                //Fields not yet set stay null
            }
        }
        // The new instance is installed even if filling stopped early, so fields it never reached
        // stay null.
        pslt.setInstance();

        // The existing map is cleared rather than replaced, so entries added earlier through
        // addTranslation are dropped.
        if(translationsMap == null)
            translationsMap = new HashMap<>();
        else
            translationsMap.clear();

        if(translations != null)
            translationsMap.putAll(translations);
    }
}
