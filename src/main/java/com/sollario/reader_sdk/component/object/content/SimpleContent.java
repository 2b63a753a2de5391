package com.sollario.reader_sdk.component.object.content;

/**
 * A page together with its loaded content.
 */
public class SimpleContent<T extends BaseReaderPage> {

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

	public IContent getPageContent() {
		return mPageContent;
	}

	public void setPageContent(IContent pageContent) {
		mPageContent = pageContent;
	}
}
