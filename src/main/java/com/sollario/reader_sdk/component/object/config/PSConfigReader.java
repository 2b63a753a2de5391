/*
 * Groups the reader's settings with the download-on-read flag and a placeholder image. settings
 * starts as a default object, so getSettings is non-null unless the field is replaced.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The "reader" block of the config.
 */
public class PSConfigReader implements Serializable {

	public PSConfigGenericReaderSettings settings = new PSConfigGenericReaderSettings();
	public boolean showEditionDownloadOnRead;
	public String placeholderImage;

	public PSConfigGenericReaderSettings getSettings() {
		return settings;
	}
}
