/*
 * Extends an edition with the values of a template edition: flow and modes, processing state,
 * edition rules, pullouts and two views of its sections. Everything is stored through plain
 * setters and no method here derives a value. Lists and the sparse array are returned as the same
 * objects the setters got. The edition type still comes from ReaderEdition, so it follows the
 * inherited page type unless set.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.util.SparseArray;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import java.util.List;

/**
 * An edition built from templates (a published edition): its processing state, rules and page browser sections.
 */
public class TemplateEdition extends ReaderEdition {

	protected String mFlow;
	protected String mImage;
	/**
	 * mLive, mSilentPushSent and mFinishedProcessing start false and change only through their
	 * setters.
	 */
	protected boolean mLive;
	protected String mDateMode;
	protected String mArticleMode;
	/**
	 * mLastProcessed and mEpochPubDate are longs that are 0 when never set.
	 */
	protected long mLastProcessed;
	protected boolean mSilentPushSent;
	protected String mApplicationGuid;
	protected boolean mFinishedProcessing;
	protected String mCache;
	protected long mEpochPubDate;
	/**
	 * Of a config type; stored and returned as given, and null until set.
	 */
	protected PSConfigEditionRules mEditionRules;
	/**
	 * An Android SparseArray keyed by int. Its get returns null for a key with no section, so
	 * lookups must handle null. It and mTemplateSections are set separately, and nothing here
	 * keeps them in step.
	 */
	protected SparseArray<TemplateSection> mPageBrowserSections;
	protected List<TemplateSection> mTemplateSections;
	protected List<TemplatePullout> mPullouts;

	public String getFlow() {
		return mFlow;
	}

	public void setFlow(String flow) {
		this.mFlow = flow;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public boolean isLive() {
		return mLive;
	}

	public void setLive(boolean live) {
		this.mLive = live;
	}

	public String getDateMode() {
		return mDateMode;
	}

	public void setDateMode(String dateMode) {
		this.mDateMode = dateMode;
	}

	public String getArticleMode() {
		return mArticleMode;
	}

	public void setArticleMode(String articleMode) {
		this.mArticleMode = articleMode;
	}

	public long getLastProcessed() {
		return mLastProcessed;
	}

	public void setLastProcessed(long lastProcessed) {
		this.mLastProcessed = lastProcessed;
	}

	public boolean isSilentPushSent() {
		return mSilentPushSent;
	}

	public void setSilentPushSent(boolean silentPushSent) {
		this.mSilentPushSent = silentPushSent;
	}

	public String getApplicationGuid() {
		return mApplicationGuid;
	}

	public void setApplicationGuid(String applicationGuid) {
		this.mApplicationGuid = applicationGuid;
	}

	public boolean isFinishedProcessing() {
		return mFinishedProcessing;
	}

	public void setFinishedProcessing(boolean finishedProcessing) {
		this.mFinishedProcessing = finishedProcessing;
	}

	public String getCache() {
		return mCache;
	}

	public void setCache(String cache) {
		this.mCache = cache;
	}

	public long getEpochPubDate() {
		return mEpochPubDate;
	}

	public void setEpochPubDate(long epochPubDate) {
		this.mEpochPubDate = epochPubDate;
	}

	public PSConfigEditionRules getEditionRules() {
		return mEditionRules;
	}

	public void setEditionRules(PSConfigEditionRules editionRules) {
		this.mEditionRules = editionRules;
	}

	public SparseArray<TemplateSection> getPageBrowserSections() {
		return mPageBrowserSections;
	}

	public void setPageBrowserSections(SparseArray<TemplateSection> pageBrowserSections) {
		this.mPageBrowserSections = pageBrowserSections;
	}

	public List<TemplateSection> getTemplateSections() {
		return mTemplateSections;
	}

	public void setTemplateSections(List<TemplateSection> templateSections) {
		this.mTemplateSections = templateSections;
	}

	public List<TemplatePullout> getPullouts() {
		return mPullouts;
	}

	public void setPullouts(List<TemplatePullout> pullouts) {
		this.mPullouts = pullouts;
	}

}
