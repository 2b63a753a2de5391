/*
 * Turns a publication JSON object into a publication that holds its editions. Each edition is read
 * by its own ReaderEditionParser told to skip pages, so only edition metadata is built. The guid
 * passed to the constructor is used only when the JSON lacks one, and the resulting guid is handed
 * to every edition parser.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a publication: {"publicationGuid", "name", "editions": [edition, ...]} (newest edition
 * first); each edition as ReaderEditionParser reads it, without its pages.
 */
public class ReaderPublicationParser extends BasicParser<ReaderPublication> {

	protected final String mPublicationGuid;

	public ReaderPublicationParser(String publicationGuid) {
		mPublicationGuid = publicationGuid;
	}

	@Override
	public ReaderPublication parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		if (mRootJson == null) {
			return null;
		}
		ReaderPublication publication = new ReaderPublication();
		publication.setPublicationGuid(mRootJson.optString("publicationGuid", mPublicationGuid));
		// The id is the same value as the publication guid.
		publication.setId(publication.getPublicationGuid());
		publication.setName(mRootJson.optString("name"));
		ArrayList<ReaderEdition> editions = new ArrayList<>();
		JSONArray editionsArray = mRootJson.optJSONArray("editions");
		for (int i = 0; editionsArray != null && i < editionsArray.length(); i++) {
			JSONObject editionObj = editionsArray.optJSONObject(i);
			if (editionObj != null) {
				// A fresh edition parser per element carries no state between editions. Array
				// order is kept, and elements that are not objects or that parse to null are
				// dropped.
				ReaderEditionParser editionParser = new ReaderEditionParser(null, publication.getPublicationGuid());
				editionParser.setParsePages(false);
				ReaderEdition edition = editionParser.parse(editionObj);
				if (edition != null) {
					editions.add(edition);
				}
			}
		}
		publication.setEditions(editions);
		mResult = publication;
		return mResult;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
