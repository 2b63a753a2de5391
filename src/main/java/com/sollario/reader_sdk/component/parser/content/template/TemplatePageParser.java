/*
 * Maps one template page JSON object onto a page. It fills identity and numbering fields with
 * fallbacks and resolves the section through the map supplied by the edition parser. Then come
 * article stubs, puzzles and hyperlinks. Last, when a parser manager is attached, the full
 * articles are read through a ListParser of TemplateArticleParser. One instance is reused for
 * every page of an edition, and failures are reported rather than thrown, with the partly filled
 * page still returned.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePuzzle;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads one page of a template edition: {"id", "pnum", "name", "displayName", "level", "section"
 * (a section guid), "template", "originalTemplateName", "url", "thumbnail", "highResImageUrl",
 * "isPage0", "fullPage", "articles": [...], "puzzles": [...], "hyperlinks": [...]}.
 */
public class TemplatePageParser extends BasicParser<TemplatePage> {

	protected static final String TAG = "TemplatePageParser";

	protected final String mEditionGuid;
	protected final HashMap<String, TemplateSection> mSectionsMap;
	protected final PSConfigEditionRules mEditionRules;
	protected final String mPublicationGuid;

	public TemplatePageParser(String editionGuid, HashMap<String, TemplateSection> sectionsMap, PSConfigEditionRules editionRules, String publicationGuid) {
		mEditionGuid = editionGuid;
		// A null map becomes an empty one, so the section lookups below need no null check.
		mSectionsMap = sectionsMap != null ? sectionsMap : new HashMap<>();
		mEditionRules = editionRules;
		mPublicationGuid = publicationGuid;
	}

	@Override
	public TemplatePage parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		if (mRootJson == null) {
			return null;
		}
		TemplatePage page = new TemplatePage();
		// Set before the try so that parseArticles, which writes through mResult, targets this
		// page.
		mResult = page;
		try {
			page.setId(mRootJson.optString("id", mRootJson.optString("pageGuid")));
			page.setIosPid(page.getId());
			page.setEditionGuid(mEditionGuid);
			page.setPubGuid(mPublicationGuid);
			// The element at index 0 becomes page 1 when "pnum" is absent. orderBy below then
			// defaults to the same number.
			page.setPageNum(mRootJson.optInt("pnum", arrayIndex + 1));
			page.setName(mRootJson.optString("name", String.valueOf(page.getPageNum())));
			page.setDisplayName(mRootJson.optString("displayName", page.getName()));
			// A missing "level" defaults to "page".
			page.setLevel(mRootJson.optString("level", "page"));
			String sectionGuid = mRootJson.optString("section");
			// A known guid gives the section's name and colour. An unknown guid leaves the raw
			// guid as the section text and no colour, and a missing key looks up the empty string.
			TemplateSection section = mSectionsMap.get(sectionGuid);
			page.setSection(section != null ? section.getName() : sectionGuid);
			page.setSectionColour(section != null ? section.getColour() : null);
			page.setTemplateName(mRootJson.optString("template"));
			page.setOriginalTemplateName(mRootJson.optString("originalTemplateName", page.getTemplateName()));
			page.setUrl((String) parseValue(mRootJson.optString("url", null)));
			page.setThumbnailUrl((String) parseValue(mRootJson.optString("thumbnail", null)));
			page.setHighResImageUrl((String) parseValue(mRootJson.optString("highResImageUrl", null)));
			page.setPage0(mRootJson.optBoolean("isPage0"));
			page.setFullPage(mRootJson.optBoolean("fullPage"));
			page.setPlatformId(mRootJson.optInt("platformId"));
			page.setOrderBy(mRootJson.optInt("orderBy", page.getPageNum()));
			page.setIsLocked(mRootJson.optBoolean("locked"));
			page.setPageType("template");
			page.setContentType("html");

			ArrayList<TemplateArticleStub> stubs = new ArrayList<>();
			JSONArray articlesArray = mRootJson.optJSONArray("articles");
			for (int i = 0; articlesArray != null && i < articlesArray.length(); i++) {
				JSONObject articleObj = articlesArray.optJSONObject(i);
				if (articleObj != null) {
					TemplateArticleStub stub = new TemplateArticleStub();
					// Stubs keep only the id (or "articleGuid") and the headline; the full
					// articles are read later from the same array.
					stub.setArticleGuid(articleObj.optString("id", articleObj.optString("articleGuid")));
					stub.setHeadline(articleObj.optString("headline"));
					stubs.add(stub);
				}
			}
			page.setArticles(stubs);

			ArrayList<TemplatePuzzle> puzzles = new ArrayList<>();
			JSONArray puzzlesArray = mRootJson.optJSONArray("puzzles");
			for (int i = 0; puzzlesArray != null && i < puzzlesArray.length(); i++) {
				JSONObject puzzleObj = puzzlesArray.optJSONObject(i);
				if (puzzleObj != null) {
					TemplatePuzzle puzzle = new TemplatePuzzle();
					puzzle.setId(puzzleObj.optString("id"));
					puzzle.setType(puzzleObj.optString("type"));
					puzzle.setUrl(puzzleObj.optString("url"));
					puzzle.setName(puzzleObj.optString("name"));
					puzzle.setDisplayName(puzzleObj.optString("displayName", puzzle.getName()));
					puzzles.add(puzzle);
				}
			}
			page.setPuzzles(puzzles);

			ArrayList<String> hyperlinks = new ArrayList<>();
			JSONArray linksArray = mRootJson.optJSONArray("hyperlinks");
			for (int i = 0; linksArray != null && i < linksArray.length(); i++) {
				// Entries are taken as text, in array order.
				hyperlinks.add(linksArray.optString(i));
			}
			page.setHyperlinks(hyperlinks);

			// Runs after every other field is set, so a failure inside it leaves the rest of the
			// page filled. It reuses the articles array fetched above.
			parseArticles(articlesArray, puzzles);
		} catch (Throwable t) {
			// The error is reported, and the page built so far is still returned.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return page;
	}

	/**
	 * Reads the page's full articles, where the page's JSON holds them.
	 */
	protected void parseArticles(JSONArray articlesArray, List<TemplatePuzzle> puzzles) {
		// Full articles stay unset when the page has no "articles" array or no parser manager is
		// attached.
		if (articlesArray != null && mParserManager != null) {
			// A new list parser per call wraps an article parser bound to this edition's guid, so
			// each article carries that guid.
			IParser<List<TemplateArticle>> articlesParser = new ListParser<>(new TemplateArticleParser(mEditionGuid));
			List<TemplateArticle> articles = mParserManager.parse(articlesParser, articlesArray, null);
			mResult.setFullArticles(articles);
		}
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
