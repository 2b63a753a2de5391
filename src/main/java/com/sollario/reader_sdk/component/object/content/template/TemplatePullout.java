/*
 * Holds one pull-out of an edition as plain mutable fields with getters and setters; it is
 * Serializable, and the TemplatePullout table in ReaderDatabase_Impl stores the same five values,
 * with filtered kept as an integer.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * A pull-out (supplement) of a template edition.
 */
public class TemplatePullout implements java.io.Serializable {

	protected boolean mFiltered;
	protected String mName;
	/**
	 * Primary key of the TemplatePullout table, so a second pull-out with the same value conflicts
	 * with the first on insert, even when its editionGuid differs.
	 */
	protected String mSectionid;
	protected String mThumbnail;
	protected String mEditionGuid;

	public boolean isFiltered() {
		return mFiltered;
	}

	public void setFiltered(boolean filtered) {
		this.mFiltered = filtered;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getSectionid() {
		return mSectionid;
	}

	public void setSectionid(String sectionid) {
		this.mSectionid = sectionid;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.mThumbnail = thumbnail;
	}

	public String getEditionGuid() {
		return mEditionGuid;
	}

	public void setEditionGuid(String editionGuid) {
		this.mEditionGuid = editionGuid;
	}

}
