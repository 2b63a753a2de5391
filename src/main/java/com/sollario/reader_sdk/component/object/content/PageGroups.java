package com.sollario.reader_sdk.component.object.content;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of a page collection in reading order, one page each.
 */
public class PageGroups extends ArrayList<PageGroup> {

	public PageGroups() {
	}

	public PageGroups(List<? extends BaseReaderPage> pages) {
		if (pages != null) {
			for (BaseReaderPage page : pages) {
				add(new PageGroup(page));
			}
		}
	}

	/** The place of the group holding the page with the id, -1 when none does. */
	public int getIndexForId(String pageId) {
		for (int i = 0; i < size(); i++) {
			for (BaseReaderPage page : get(i).getPages()) {
				if (page.getId() != null && page.getId().equals(pageId)) {
					return i;
				}
			}
		}
		return -1;
	}

	public BaseReaderPage getPageById(String pageId) {
		int index = getIndexForId(pageId);
		if (index < 0) {
			return null;
		}
		for (BaseReaderPage page : get(index).getPages()) {
			if (pageId.equals(page.getId())) {
				return page;
			}
		}
		return null;
	}
}
