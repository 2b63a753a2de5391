/*
 * Holds an article guid and headline as plain strings. TemplatePage keeps a list of these in
 * mArticles, apart from its list of full TemplateArticle objects.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * A page's reference to one of its articles.
 */
public class TemplateArticleStub implements java.io.Serializable {

	protected String mArticleGuid;
	protected String mHeadline;

	public String getArticleGuid() {
		return mArticleGuid;
	}

	public void setArticleGuid(String articleGuid) {
		this.mArticleGuid = articleGuid;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String headline) {
		this.mHeadline = headline;
	}

}
