package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

/**
 * Receives a template page's HTML once it has been filled in.
 */
public interface TemplateGenerationListener {
	void templateGenerated(TemplatePage page, String renderedContent);
}
