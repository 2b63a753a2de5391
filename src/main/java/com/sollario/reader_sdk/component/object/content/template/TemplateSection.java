/*
 * Holds one section's name, colour, logo url, guids and adverts as mutable fields; it is
 * Serializable, the TemplateSection table stores the same values keyed by sectionGuid, and
 * Converters turns a SparseArray of sections to and from JSON text.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * A section of a template edition.
 */
public class TemplateSection implements java.io.Serializable {

	protected String mName;
	protected String mEditionGuid;
	protected String mColour;
	protected String mLogoUrl;
	protected String mSectionGuid;
	/**
	 * Kept in the table's adverts column as JSON text through Converters; a null object is stored
	 * as null.
	 */
	protected TemplateAdverts mAdverts;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getEditionGuid() {
		return mEditionGuid;
	}

	public void setEditionGuid(String editionGuid) {
		this.mEditionGuid = editionGuid;
	}

	public String getColour() {
		return mColour;
	}

	public void setColour(String colour) {
		this.mColour = colour;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.mLogoUrl = logoUrl;
	}

	public String getSectionGuid() {
		return mSectionGuid;
	}

	public void setSectionGuid(String sectionGuid) {
		this.mSectionGuid = sectionGuid;
	}

	public TemplateAdverts getAdverts() {
		return mAdverts;
	}

	public void setAdverts(TemplateAdverts adverts) {
		this.mAdverts = adverts;
	}

}
