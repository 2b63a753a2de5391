/*
 * Builds a template edition from one JSON object in three passes. First the edition fields, then
 * sections and pullouts, then pages. Pages go through a page parser built once by createPageParser
 * and given a guid-to-section map, so each page can resolve its section name. Sections and
 * pullouts are stamped with the edition id, so the id must be read before them. Any throwable
 * during the build is reported through ReaderManager.reportError, and the partly filled edition is
 * returned instead.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a template edition: {"id", "name", "displayName", "date", "publicationGuid",
 * "publicationName", "lastModified", "flow", "image", "isLive", "sections": [...],
 * "pullouts": [...], "pages": [...]}. Pages are read by the page parser that
 * createPageParser gives, with the edition's sections by guid.
 */
public class TemplateEditionParser extends BasicParser<TemplateEdition> {

	protected static final String TAG = "TemplateEditionParser";

	/**
	 * Attached to the edition and forwarded to the page parser.
	 */
	protected final PSConfigEditionRules mEditionRules;

	public TemplateEditionParser(PSConfigEditionRules editionRules) {
		mEditionRules = editionRules;
	}

	@Override
	public TemplateEdition parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		if (mRootJson == null) {
			return null;
		}
		try {
			TemplateEdition edition = new TemplateEdition();
			// mResult is set before filling starts, so the catch path returns whatever was filled
			// before a failure rather than null.
			mResult = edition;
			// Falls back to "editionGuid", then to an empty string.
			edition.setId(mRootJson.optString("id", mRootJson.optString("editionGuid")));
			edition.setName(mRootJson.optString("name"));
			edition.setDisplayName(mRootJson.optString("displayName", edition.getName()));
			edition.setDate(mRootJson.optString("date"));
			edition.setPublicationId(mRootJson.optString("publicationGuid"));
			edition.setPublicationName(mRootJson.optString("publicationName"));
			edition.setLastModified(mRootJson.optLong("lastModified"));
			edition.setLastModifiedString((String) parseValue(mRootJson.optString("lastModifiedString", null)));
			edition.setFlow((String) parseValue(mRootJson.optString("flow", null)));
			edition.setImage((String) parseValue(mRootJson.optString("image", null)));
			edition.setLive(mRootJson.optBoolean("isLive"));
			edition.setApplicationGuid((String) parseValue(mRootJson.optString("applicationGuid", null)));
			// The URL is the origin reported by the base parser, not a value from the JSON.
			edition.setUrl(getOrigin());
			edition.setPageType("template");
			edition.setEditionRules(mEditionRules);

			HashMap<String, TemplateSection> sectionsMap = new HashMap<>();
			ArrayList<TemplateSection> sections = new ArrayList<>();
			JSONArray sectionsArray = mRootJson.optJSONArray("sections");
			for (int i = 0; sectionsArray != null && i < sectionsArray.length(); i++) {
				JSONObject sectionObj = sectionsArray.optJSONObject(i);
				if (sectionObj != null) {
					TemplateSection section = new TemplateSection();
					section.setSectionGuid(sectionObj.optString("id", sectionObj.optString("sectionGuid")));
					section.setName(sectionObj.optString("name"));
					section.setColour((String) parseValue(sectionObj.optString("colour", null)));
					section.setLogoUrl((String) parseValue(sectionObj.optString("logoUrl", null)));
					section.setEditionGuid(edition.getId());
					sections.add(section);
					// With a duplicate section guid both sections stay in the list, but the map
					// holds only the later one, so pages resolve to that one.
					sectionsMap.put(section.getSectionGuid(), section);
				}
			}
			edition.setTemplateSections(sections);

			ArrayList<TemplatePullout> pullouts = new ArrayList<>();
			JSONArray pulloutsArray = mRootJson.optJSONArray("pullouts");
			for (int i = 0; pulloutsArray != null && i < pulloutsArray.length(); i++) {
				JSONObject pulloutObj = pulloutsArray.optJSONObject(i);
				if (pulloutObj != null) {
					TemplatePullout pullout = new TemplatePullout();
					pullout.setName(pulloutObj.optString("name"));
					// The section id is kept as raw text and is not looked up in the sections map.
					pullout.setSectionid(pulloutObj.optString("sectionid"));
					pullout.setThumbnail((String) parseValue(pulloutObj.optString("thumbnail", null)));
					pullout.setFiltered(pulloutObj.optBoolean("filtered"));
					pullout.setEditionGuid(edition.getId());
					pullouts.add(pullout);
				}
			}
			edition.setPullouts(pullouts);

			JSONArray pagesArray = mRootJson.optJSONArray("pages");
			ArrayList<BaseReaderPage> pages = new ArrayList<>();
			if (pagesArray != null) {
				// One page parser serves every page. Passing the index i lets a page without
				// "pnum" number itself i + 1.
				TemplatePageParser pageParser = createPageParser(edition.getId(), sectionsMap, edition.getPublicationId());
				for (int i = 0; i < pagesArray.length(); i++) {
					TemplatePage page = pageParser.parse(pagesArray.opt(i), i);
					if (page != null) {
						pages.add(page);
					}
				}
			}
			edition.setPages(pages);
			// The page count is the number of pages kept, so null pages lower it: five entries
			// with one null give four.
			edition.setPageCount(pages.size());
		} catch (Throwable t) {
			// Catching Throwable means Errors as well as exceptions are reported here and never
			// reach the caller.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return mResult;
	}

	/**
	 * Subclasses override this to supply a different page parser. It receives the edition id, the
	 * section map and the publication guid read above.
	 */
	protected TemplatePageParser createPageParser(String editionGuid, HashMap<String, TemplateSection> sectionsMap, String publicationGuid) {
		return new TemplatePageParser(editionGuid, sectionsMap, mEditionRules, publicationGuid);
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
