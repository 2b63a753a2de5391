/*
 * Turns the non-column values of the reader database into strings and back: objects and lists go
 * through one shared Gson instance as JSON, enums through their names. Every pair passes null
 * straight through, and generic lists and maps are read with TypeToken types, because a plain
 * Class would lose their element types. The SparseArray of sections is copied into a map so that
 * Gson can write it as a JSON object.
 */
package com.sollario.reader_sdk.component.object.db;

import android.util.SparseArray;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.template.TemplateAdvert;
import com.sollario.reader_sdk.component.object.content.template.TemplateAdverts;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePuzzle;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How the reader database keeps the values that are not plain columns: as JSON text (classes,
 * such as a ContentOptions' screens, are left out), enums by name. Null stays null.
 */
public class Converters {

	/**
	 * One Gson for all converters; when writing, any field whose declared type is Class is left
	 * out, so such fields come back as their default after a round trip, while reading is not
	 * affected by this strategy.
	 */
	private static final Gson GSON = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getDeclaredClass() == Class.class;
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			// Whole classes are never skipped; only the field rule above applies.
			return false;
		}
	}).create();

	private static String toJson(Object value) {
		// A null value gives a null column rather than the JSON text null.
		return value == null ? null : GSON.toJson(value);
	}

	private static <T> T fromJson(String json, Type type) {
		return json == null ? null : GSON.fromJson(json, type);
	}

	public static String fromPSDownloadStateToString(PSEditionManager.PSDownloadState state) {
		return state == null ? null : state.name();
	}

	public static PSEditionManager.PSDownloadState fromStringToPSDownloadState(String value) {
		// valueOf throws IllegalArgumentException for a name that matches no constant, for example
		// after a constant is renamed.
		return value == null ? null : PSEditionManager.PSDownloadState.valueOf(value);
	}

	public static String fromContentOptionsToString(ContentOptions options) {
		return toJson(options);
	}

	public static ContentOptions fromStringToContentOptions(String value) {
		return fromJson(value, ContentOptions.class);
	}

	public static String fromEditionRulesToString(PSConfigEditionRules rules) {
		return toJson(rules);
	}

	public static PSConfigEditionRules fromStringToEditionRules(String value) {
		return fromJson(value, PSConfigEditionRules.class);
	}

	/** Sections to text (the generated code names the two directions the other way round). */
	public static String fromStringToReaderSectionList(List<ReaderSection> sections) {
		return toJson(sections);
	}

	public static List<ReaderSection> fromReaderSectionListToString(String value) {
		// The TypeToken keeps the element type, so Gson builds ReaderSection objects instead of
		// generic maps.
		return fromJson(value, new TypeToken<List<ReaderSection>>() {}.getType());
	}

	public static String fromTemplateEditionSparseArray(SparseArray<TemplateSection> sections) {
		if (sections == null) {
			return null;
		}
		// A LinkedHashMap keeps the SparseArray's ascending key order; Gson writes the int keys as
		// JSON object names, so keys 2 and 5 give {"2":{...},"5":{...}}.
		LinkedHashMap<Integer, TemplateSection> map = new LinkedHashMap<>();
		for (int i = 0; i < sections.size(); i++) {
			map.put(sections.keyAt(i), sections.valueAt(i));
		}
		return toJson(map);
	}

	public static SparseArray<TemplateSection> fromStringToTemplateEditionSparseArray(String value) {
		// Gson parses the object names back into Integer keys, so "2" and "5" become 2 and 5
		// again.
		Map<Integer, TemplateSection> map = fromJson(value, new TypeToken<LinkedHashMap<Integer, TemplateSection>>() {}.getType());
		if (map == null) {
			return null;
		}
		SparseArray<TemplateSection> sections = new SparseArray<>();
		for (Map.Entry<Integer, TemplateSection> entry : map.entrySet()) {
			// SparseArray.put keeps its keys sorted itself, so the entry order here does not
			// matter.
			sections.put(entry.getKey(), entry.getValue());
		}
		return sections;
	}

	public static String fromListToString(List<String> list) {
		return toJson(list);
	}

	public static List<String> fromStringToList(String value) {
		return fromJson(value, new TypeToken<List<String>>() {}.getType());
	}

	public static String fromMediaObjectListToString(List<MediaObject> list) {
		return toJson(list);
	}

	public static List<MediaObject> fromStringToMediaObjectList(String value) {
		return fromJson(value, new TypeToken<List<MediaObject>>() {}.getType());
	}

	public static String fromSectionEnumToString(TemplatePage.SECTION_PAGE value) {
		return value == null ? null : value.name();
	}

	public static TemplatePage.SECTION_PAGE fromStringToSectionEnum(String value) {
		// Same name rule as the download state: an unknown name throws rather than giving null.
		return value == null ? null : TemplatePage.SECTION_PAGE.valueOf(value);
	}

	public static String fromTemplateAdvertListToString(List<TemplateAdvert> list) {
		return toJson(list);
	}

	public static List<TemplateAdvert> fromStringToTemplateAdvertList(String value) {
		return fromJson(value, new TypeToken<List<TemplateAdvert>>() {}.getType());
	}

	public static String fromTemplateAdvertsToString(TemplateAdverts adverts) {
		return toJson(adverts);
	}

	public static TemplateAdverts fromStringToTemplateAdverts(String value) {
		return fromJson(value, TemplateAdverts.class);
	}

	public static String fromTemplateArticleStubsListToString(List<TemplateArticleStub> list) {
		return toJson(list);
	}

	public static List<TemplateArticleStub> fromStringToTemplateArticleStubsList(String value) {
		return fromJson(value, new TypeToken<List<TemplateArticleStub>>() {}.getType());
	}

	public static String fromTemplatePuzzleListToString(List<TemplatePuzzle> list) {
		return toJson(list);
	}

	public static List<TemplatePuzzle> fromStringToTemplatePuzzleList(String value) {
		return fromJson(value, new TypeToken<List<TemplatePuzzle>>() {}.getType());
	}
}
