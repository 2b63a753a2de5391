/*
 * Holds a publication's editions and its guid. Unlike PageCollection, whose edition guid is its
 * id, the publication guid here is a separate field. The editions list is stored and returned as
 * the same object.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * A publication and its editions.
 */
public class ReaderPublication extends BaseContent {

	protected List<ReaderEdition> mEditions;
	protected String mPublicationGuid;

	public List<ReaderEdition> getEditions() {
		return mEditions;
	}

	public void setEditions(List<ReaderEdition> editions) {
		this.mEditions = editions;
	}

	public String getPublicationGuid() {
		return mPublicationGuid;
	}

	public void setPublicationGuid(String publicationGuid) {
		this.mPublicationGuid = publicationGuid;
	}

}
