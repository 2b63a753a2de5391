/*
 * Pairs a value with its loaded IContent, and subclasses supply getParentId. getPage/setPage and
 * getContent/setContent read and write the same mPage field, so either pair sees changes made
 * through the other.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * A page (or another value) together with its loaded content.
 */
public abstract class SimpleContent<T> {

	protected T mPage;
	protected IContent mPageContent;

	public SimpleContent() {
	}

	public SimpleContent(T page, IContent pageContent) {
		mPage = page;
		mPageContent = pageContent;
	}

	public T getPage() {
		return mPage;
	}

	public void setPage(T page) {
		mPage = page;
	}

	public abstract String getParentId();

	public T getContent() {
		return mPage;
	}

	public void setContent(T content) {
		mPage = content;
	}

	public IContent getPageContent() {
		return mPageContent;
	}

	public void setPageContent(IContent pageContent) {
		mPageContent = pageContent;
	}
}
