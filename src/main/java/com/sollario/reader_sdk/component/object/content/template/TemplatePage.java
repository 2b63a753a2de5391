/*
 * Extends a replica page with the values of a template page: its template names, section and
 * section colour, article stubs and full articles, adverts, puzzles, hyperlinks, display flags and
 * fetched HTML. Most members are plain stored values. getArticle and getImage derive their
 * results, picking the first full article and the first set image value in turn. The fetched HTML
 * is transient, so it lives only in memory.
 */
package com.sollario.reader_sdk.component.object.content.template;

import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import java.util.List;

/**
 * A page of a template edition: its template, section, articles, adverts and puzzles.
 */
public class TemplatePage extends ReaderPage {

	protected String mLevel;
	protected String mSection;
	/**
	 * Stubs and full articles (mFullArticles) are separate lists set on their own. Nothing here
	 * keeps them in step, and getArticle reads only the full list.
	 */
	protected List<TemplateArticleStub> mArticles;
	protected List<TemplateAdvert> mAdverts;
	protected boolean mFullPage;
	protected int mPlatformId;
	/**
	 * The original and current template names are both kept, and nothing here derives one from the
	 * other.
	 */
	protected String mOriginalTemplateName;
	protected String mTemplateName;
	protected String mSectionColour;
	/**
	 * An int that starts at 0; this class never sorts pages by it.
	 */
	protected int mOrderBy;
	/**
	 * Starts at NONE, so a new page is not a section page until set; setIsSectionPage(null) is the
	 * only way this returns null.
	 */
	protected SECTION_PAGE mIsSectionPage = SECTION_PAGE.NONE;
	protected List<TemplatePuzzle> mPuzzles;
	/**
	 * Hyperlinks are kept as raw strings in the order given.
	 */
	protected List<String> mHyperlinks;
	protected String mAppendToUrl;
	/**
	 * The boolean flags from here on start false and change only through their setters.
	 */
	protected boolean mExternal;
	protected boolean mInteractive;
	protected boolean mDisableDoubleTap;
	protected boolean mDisableLoadInAdvance;
	protected boolean mPullout;
	protected boolean mPage0;
	protected String mAdvertType;
	protected String mHighResImageUrl;
	protected int mPagesInImage;
	protected List<TemplateArticle> mFullArticles;
	protected String mSectionsJson;
	protected String mImage;
	/**
	 * Transient, so it is not written when the page is serialized. After a page is read back, this
	 * is null until the HTML is fetched and set again.
	 */
	protected transient ByteContent mPageContent;

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String level) {
		this.mLevel = level;
	}

	public String getSection() {
		return mSection;
	}

	public void setSection(String section) {
		this.mSection = section;
	}

	public List<TemplateArticleStub> getArticles() {
		return mArticles;
	}

	public void setArticles(List<TemplateArticleStub> articles) {
		this.mArticles = articles;
	}

	public List<TemplateAdvert> getAdverts() {
		return mAdverts;
	}

	public void setAdverts(List<TemplateAdvert> adverts) {
		this.mAdverts = adverts;
	}

	public boolean isFullPage() {
		return mFullPage;
	}

	public void setFullPage(boolean fullPage) {
		this.mFullPage = fullPage;
	}

	public int getPlatformId() {
		return mPlatformId;
	}

	public void setPlatformId(int platformId) {
		this.mPlatformId = platformId;
	}

	public String getOriginalTemplateName() {
		return mOriginalTemplateName;
	}

	public void setOriginalTemplateName(String originalTemplateName) {
		this.mOriginalTemplateName = originalTemplateName;
	}

	public String getTemplateName() {
		return mTemplateName;
	}

	public void setTemplateName(String templateName) {
		this.mTemplateName = templateName;
	}

	public String getSectionColour() {
		return mSectionColour;
	}

	public void setSectionColour(String sectionColour) {
		this.mSectionColour = sectionColour;
	}

	public int getOrderBy() {
		return mOrderBy;
	}

	public void setOrderBy(int orderBy) {
		this.mOrderBy = orderBy;
	}

	public SECTION_PAGE getIsSectionPage() {
		return mIsSectionPage;
	}

	public void setIsSectionPage(SECTION_PAGE isSectionPage) {
		this.mIsSectionPage = isSectionPage;
	}

	public List<TemplatePuzzle> getPuzzles() {
		return mPuzzles;
	}

	public void setPuzzles(List<TemplatePuzzle> puzzles) {
		this.mPuzzles = puzzles;
	}

	public List<String> getHyperlinks() {
		return mHyperlinks;
	}

	public void setHyperlinks(List<String> hyperlinks) {
		this.mHyperlinks = hyperlinks;
	}

	public String getAppendToUrl() {
		return mAppendToUrl;
	}

	public void setAppendToUrl(String appendToUrl) {
		this.mAppendToUrl = appendToUrl;
	}

	public boolean isExternal() {
		return mExternal;
	}

	public void setExternal(boolean external) {
		this.mExternal = external;
	}

	public boolean isInteractive() {
		return mInteractive;
	}

	public void setInteractive(boolean interactive) {
		this.mInteractive = interactive;
	}

	public boolean isDisableDoubleTap() {
		return mDisableDoubleTap;
	}

	public void setDisableDoubleTap(boolean disableDoubleTap) {
		this.mDisableDoubleTap = disableDoubleTap;
	}

	public boolean isDisableLoadInAdvance() {
		return mDisableLoadInAdvance;
	}

	public void setDisableLoadInAdvance(boolean disableLoadInAdvance) {
		this.mDisableLoadInAdvance = disableLoadInAdvance;
	}

	public boolean isPullout() {
		return mPullout;
	}

	public void setPullout(boolean pullout) {
		this.mPullout = pullout;
	}

	public boolean isPage0() {
		return mPage0;
	}

	public void setPage0(boolean page0) {
		this.mPage0 = page0;
	}

	public String getAdvertType() {
		return mAdvertType;
	}

	public void setAdvertType(String advertType) {
		this.mAdvertType = advertType;
	}

	public String getHighResImageUrl() {
		return mHighResImageUrl;
	}

	public void setHighResImageUrl(String highResImageUrl) {
		this.mHighResImageUrl = highResImageUrl;
	}

	public int getPagesInImage() {
		return mPagesInImage;
	}

	public void setPagesInImage(int pagesInImage) {
		this.mPagesInImage = pagesInImage;
	}

	public List<TemplateArticle> getFullArticles() {
		return mFullArticles;
	}

	public void setFullArticles(List<TemplateArticle> fullArticles) {
		this.mFullArticles = fullArticles;
	}

	/**
	 * Where a page stands in its section.
	 */
	public enum SECTION_PAGE {
		NONE, FIRST, FIRST_EVER
	}

	/** The page's first full article, or null. */
	public TemplateArticle getArticle() {
		// Both a null list and an empty list give null; with [a, b] it returns a. The stub list
		// mArticles is not consulted.
		return mFullArticles != null && !mFullArticles.isEmpty() ? mFullArticles.get(0) : null;
	}

	/** The edition's contents (sections) as JSON, for templates that show them. */
	public String getSectionsJson() {
		return mSectionsJson;
	}

	public void setSectionsJson(String sectionsJson) {
		this.mSectionsJson = sectionsJson;
	}

	/** The page's image: its high resolution image, else its thumbnail. */
	public String getImage() {
		// An image set through setImage wins over both fallback values; setImage(null) brings the
		// fallback back.
		if (mImage != null) {
			return mImage;
		}
		// The thumbnail URL comes from ReaderPage. With the high resolution URL null and the
		// thumbnail "t", the result is "t"; with all three null, it is null.
		return getHighResImageUrl() != null ? getHighResImageUrl() : getThumbnailUrl();
	}

	public void setImage(String image) {
		this.mImage = image;
	}
	/** The page's template HTML, once fetched. */
	public ByteContent getPageContent() {
		return mPageContent;
	}

	public void setPageContent(ByteContent pageContent) {
		this.mPageContent = pageContent;
	}

}
