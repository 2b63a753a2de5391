package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The "search" block of the config: the search screen's bars and settings.
 */
public class PSConfigSearch implements Serializable {

	public IConfigNavigationBar header;
	public IConfigNavigationBar footer;
	public PSConfigGenericViewSettings settings;

	public IConfigNavigationBar getHeader() {
		return header;
	}

	public IConfigNavigationBar getFooter() {
		return footer;
	}

	public PSConfigGenericViewSettings getSettings() {
		return settings;
	}
}
