/*
 * Carries one puzzle's id, type, url, name and display name as mutable fields; it is Serializable,
 * and Converters turns lists of it to and from JSON text for the database.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * A puzzle on a template page.
 */
public class TemplatePuzzle implements java.io.Serializable {

	protected String mId;
	protected String mType;
	protected String mUrl;
	protected String mName;
	protected String mDisplayName;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}


	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		this.mDisplayName = displayName;
	}

	/** The kind of puzzle, under the name its callers use. */
	public String getPuzzleType() {
		// Delegates to getType, so it returns whatever setType last stored and has no field of its
		// own.
		return getType();
	}
}
