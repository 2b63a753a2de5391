/*
 * Holds the reader's parsed settings as public serializable fields with a few getters. reader,
 * editionRules and search start as empty objects, so their getters return non-null values unless a
 * field is overwritten with null. articlesFloatingMenu, advert, themeMode and archive stay null
 * until set, so getArchive can return null.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The reader's config (config.json): reader settings, edition rules and the floating menu.
 */
public class PSConfig implements Serializable {

	public PSConfigReader reader = new PSConfigReader();
	public PSConfigEditionRules editionRules = new PSConfigEditionRules();
	public PSConfigFloatingMenu articlesFloatingMenu;
	public PSAdvert advert;
	public boolean forceSinglePageMode;
	public String themeMode;
	public PSConfigArchive archive;
	public PSConfigSearch search = new PSConfigSearch();

	public PSConfigArchive getArchive() {
		return archive;
	}

	public PSConfigSearch getSearch() {
		return search;
	}

	public PSConfigReader getReader() {
		return reader;
	}

	public PSConfigEditionRules getEditionRules() {
		return editionRules;
	}

	public boolean isForceSinglePageMode() {
		return forceSinglePageMode;
	}

	public void setForceSinglePageMode(boolean forceSinglePageMode) {
		this.forceSinglePageMode = forceSinglePageMode;
	}
}
