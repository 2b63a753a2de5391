/*
 * Holds one template article as plain values: identifiers, headlines, byline fields, body, section
 * details, dates as strings, images and videos, and the raw JSON it came from. No method derives
 * or checks anything; every getter returns what its setter stored, or null or false if it was
 * never set. TemplatePage keeps full articles in its own list, and its getArticle returns the
 * first one.
 */
package com.sollario.reader_sdk.component.object.content.template;

import java.util.List;

/**
 * An article of a template edition.
 */
public class TemplateArticle implements java.io.Serializable {

	/**
	 * Three identifiers are kept side by side (id, unique id, edition guid) and nothing here links
	 * them, so code matching an article must pick which one to compare.
	 */
	protected String mId;
	protected String mUniqueId;
	protected String mEditionGuid;
	protected String mHeadline;
	protected String mShortHeadline;
	protected String mSubHeadline;
	/**
	 * Author, byline, author credit and author email are four separate fields; setting one does
	 * not fill the others.
	 */
	protected String mAuthor;
	protected String mBody;
	protected String mSection;
	protected String mShareLink;
	/**
	 * Both dates are kept as the strings given and never parsed, so their format is whatever the
	 * source supplied.
	 */
	protected String mPublishedDate;
	protected String mPublishDatetime;
	protected String mImage;
	protected String mImageSmall;
	/**
	 * Starts false, so drop caps are not disabled unless a setter turns them off.
	 */
	protected boolean mIsDropcapsDisabled;
	/**
	 * Typed as TemplateMedia, so it can hold a TemplateImage, which extends it; image fields are
	 * reachable only after an instanceof check and cast.
	 */
	protected TemplateMedia mLeadAsset;
	/**
	 * Java serialization writes every field here, so each list element and media object stored
	 * must be serializable, or writing the article fails.
	 */
	protected List<TemplateImage> mImages;
	protected List<TemplateVideo> mVideos;
	/**
	 * The source JSON as one string, kept next to the parsed fields; this class does not keep the
	 * two in step.
	 */
	protected String mRawJson;
	protected String mLabel;
	protected String mByline;
	protected String mAuthorCredit;
	protected String mAuthoremail;
	protected String mShortDescription;
	protected String mDescription;
	/**
	 * Section name and colour sit next to mSection, and nothing here derives one from another.
	 */
	protected String mSectionName;
	protected String mSectionColour;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getUniqueId() {
		return mUniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.mUniqueId = uniqueId;
	}

	public String getEditionGuid() {
		return mEditionGuid;
	}

	public void setEditionGuid(String editionGuid) {
		this.mEditionGuid = editionGuid;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String headline) {
		this.mHeadline = headline;
	}

	public String getShortHeadline() {
		return mShortHeadline;
	}

	public void setShortHeadline(String shortHeadline) {
		this.mShortHeadline = shortHeadline;
	}

	public String getSubHeadline() {
		return mSubHeadline;
	}

	public void setSubHeadline(String subHeadline) {
		this.mSubHeadline = subHeadline;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		this.mBody = body;
	}

	public String getSection() {
		return mSection;
	}

	public void setSection(String section) {
		this.mSection = section;
	}

	public String getShareLink() {
		return mShareLink;
	}

	public void setShareLink(String shareLink) {
		this.mShareLink = shareLink;
	}

	public String getPublishedDate() {
		return mPublishedDate;
	}

	public void setPublishedDate(String publishedDate) {
		this.mPublishedDate = publishedDate;
	}

	public String getPublishDatetime() {
		return mPublishDatetime;
	}

	public void setPublishDatetime(String publishDatetime) {
		this.mPublishDatetime = publishDatetime;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public String getImageSmall() {
		return mImageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.mImageSmall = imageSmall;
	}

	public boolean isDropcapsDisabled() {
		return mIsDropcapsDisabled;
	}

	public void setIsDropcapsDisabled(boolean isDropcapsDisabled) {
		this.mIsDropcapsDisabled = isDropcapsDisabled;
	}

	public TemplateMedia getLeadAsset() {
		return mLeadAsset;
	}

	public void setLeadAsset(TemplateMedia leadAsset) {
		this.mLeadAsset = leadAsset;
	}

	public List<TemplateImage> getImages() {
		return mImages;
	}

	public void setImages(List<TemplateImage> images) {
		this.mImages = images;
	}

	public List<TemplateVideo> getVideos() {
		return mVideos;
	}

	public void setVideos(List<TemplateVideo> videos) {
		this.mVideos = videos;
	}

	public String getRawJson() {
		return mRawJson;
	}

	public void setRawJson(String rawJson) {
		this.mRawJson = rawJson;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		this.mLabel = label;
	}

	public String getByline() {
		return mByline;
	}

	public void setByline(String byline) {
		this.mByline = byline;
	}

	public String getAuthorCredit() {
		return mAuthorCredit;
	}

	public void setAuthorCredit(String authorCredit) {
		this.mAuthorCredit = authorCredit;
	}

	public String getAuthoremail() {
		return mAuthoremail;
	}

	public void setAuthoremail(String authoremail) {
		this.mAuthoremail = authoremail;
	}

	public String getShortDescription() {
		return mShortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.mShortDescription = shortDescription;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getSectionName() {
		return mSectionName;
	}

	public void setSectionName(String sectionName) {
		this.mSectionName = sectionName;
	}

	public String getSectionColour() {
		return mSectionColour;
	}

	public void setSectionColour(String sectionColour) {
		this.mSectionColour = sectionColour;
	}

}
