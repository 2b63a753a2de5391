/*
 * Wraps a list of TemplateAdvert, stored and returned as the same list object and null until set.
 */
package com.sollario.reader_sdk.component.object.content.template;

import java.util.List;

/**
 * The adverts of a template section.
 */
public class TemplateAdverts implements java.io.Serializable {

	protected List<TemplateAdvert> mAdverts;

	public List<TemplateAdvert> getAdverts() {
		return mAdverts;
	}

	public void setAdverts(List<TemplateAdvert> adverts) {
		this.mAdverts = adverts;
	}

}
