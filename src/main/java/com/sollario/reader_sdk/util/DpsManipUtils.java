package com.sollario.reader_sdk.util;

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

/**
 * Helpers for double-page spreads.
 */
public class DpsManipUtils {

	/**
	 * A page whose content is a PDF file rather than a template.
	 */
	public static boolean isPdfPage(TemplatePage page) {
		if (page == null) {
			return false;
		}
		String type = page.getContentType();
		String file = page.getPageFileName() != null ? page.getPageFileName() : page.getUrl();
		return "pdf".equalsIgnoreCase(type) || (file != null && file.toLowerCase().endsWith(".pdf"));
	}
}
