/*
 * Holds one page overlay's type, placement, styling, target and up to five free parameters as
 * plain serializable fields. The getters and setters store and return values as given. It does not
 * extend BaseContent, so it carries none of the shared content fields and has its own page id.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * An overlay on a page: a link, video, audio or gallery, with its position.
 */
public class MediaObject implements java.io.Serializable {

	protected String mMediaType;
	/**
	 * Position and size are doubles with no unit or range enforced here; negative or zero values
	 * are stored as given.
	 */
	protected double mX;
	protected double mY;
	protected double mWidth;
	protected double mHeight;
	/**
	 * Alpha and colour values are kept as unparsed strings, so reading them as numbers or colours
	 * is left to the code that draws the overlay.
	 */
	protected String mBgAlpha;
	protected String mBgColour;
	protected String mBorderAlpha;
	protected String mBorderColour;
	/**
	 * The border flag is separate from the border colour and alpha and defaults to false.
	 */
	protected boolean mBorder;
	protected String mTracking;
	protected String mPageId;
	protected String mTarget;
	protected String mFile;
	protected String mSource;
	protected String mFileExt;
	protected String mDescription;
	/**
	 * The five parameters are untyped strings, and their meaning is not fixed in this class.
	 */
	protected String mParam1;
	protected String mParam2;
	protected String mParam3;
	protected String mParam4;
	protected String mParam5;
	/**
	 * Autoplay defaults to false and changes only through setAutoplay.
	 */
	protected boolean mAutoplay;

	public String getMediaType() {
		return mMediaType;
	}

	public void setMediaType(String mediaType) {
		this.mMediaType = mediaType;
	}

	public double getX() {
		return mX;
	}

	public void setX(double x) {
		this.mX = x;
	}

	public double getY() {
		return mY;
	}

	public void setY(double y) {
		this.mY = y;
	}

	public double getWidth() {
		return mWidth;
	}

	public void setWidth(double width) {
		this.mWidth = width;
	}

	public double getHeight() {
		return mHeight;
	}

	public void setHeight(double height) {
		this.mHeight = height;
	}

	public String getBgAlpha() {
		return mBgAlpha;
	}

	public void setBgAlpha(String bgAlpha) {
		this.mBgAlpha = bgAlpha;
	}

	public String getBgColour() {
		return mBgColour;
	}

	public void setBgColour(String bgColour) {
		this.mBgColour = bgColour;
	}

	public String getBorderAlpha() {
		return mBorderAlpha;
	}

	public void setBorderAlpha(String borderAlpha) {
		this.mBorderAlpha = borderAlpha;
	}

	public String getBorderColour() {
		return mBorderColour;
	}

	public void setBorderColour(String borderColour) {
		this.mBorderColour = borderColour;
	}

	public boolean isBorder() {
		return mBorder;
	}

	public void setBorder(boolean border) {
		this.mBorder = border;
	}

	public String getTracking() {
		return mTracking;
	}

	public void setTracking(String tracking) {
		this.mTracking = tracking;
	}

	public String getPageId() {
		return mPageId;
	}

	public void setPageId(String pageId) {
		this.mPageId = pageId;
	}

	public String getTarget() {
		return mTarget;
	}

	public void setTarget(String target) {
		this.mTarget = target;
	}

	public String getFile() {
		return mFile;
	}

	public void setFile(String file) {
		this.mFile = file;
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		this.mSource = source;
	}

	public String getFileExt() {
		return mFileExt;
	}

	public void setFileExt(String fileExt) {
		this.mFileExt = fileExt;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getParam1() {
		return mParam1;
	}

	public void setParam1(String param1) {
		this.mParam1 = param1;
	}

	public String getParam2() {
		return mParam2;
	}

	public void setParam2(String param2) {
		this.mParam2 = param2;
	}

	public String getParam3() {
		return mParam3;
	}

	public void setParam3(String param3) {
		this.mParam3 = param3;
	}

	public String getParam4() {
		return mParam4;
	}

	public void setParam4(String param4) {
		this.mParam4 = param4;
	}

	public String getParam5() {
		return mParam5;
	}

	public void setParam5(String param5) {
		this.mParam5 = param5;
	}

	public boolean isAutoplay() {
		return mAutoplay;
	}

	public void setAutoplay(boolean autoplay) {
		this.mAutoplay = autoplay;
	}

}
