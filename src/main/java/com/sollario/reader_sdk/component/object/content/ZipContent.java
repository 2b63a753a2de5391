package com.sollario.reader_sdk.component.object.content;

/**
 * A downloaded file stored on disk (an archive or a media file).
 */
public class ZipContent extends BaseContent {

	protected String mUnzippedDir;

	public String getUnzippedDir() {
		return mUnzippedDir;
	}

	public void setUnzippedDir(String unzippedDir) {
		this.mUnzippedDir = unzippedDir;
	}

}
