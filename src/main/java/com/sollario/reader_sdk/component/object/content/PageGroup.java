package com.sollario.reader_sdk.component.object.content;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader shows at once: one page, or two side by side (left and right).
 */
public class PageGroup {

	protected BaseReaderPage mLeft;
	protected BaseReaderPage mRight;

	public PageGroup(BaseReaderPage page) {
		mLeft = page;
	}

	public PageGroup(BaseReaderPage left, BaseReaderPage right) {
		mLeft = left;
		mRight = right;
	}

	/** The page of a single-page group (the left one of a spread). */
	public BaseReaderPage getPage() {
		return mLeft != null ? mLeft : mRight;
	}

	public BaseReaderPage getLeft() {
		return mLeft;
	}

	public BaseReaderPage getRight() {
		return mRight;
	}

	public boolean isDualPage() {
		return mLeft != null && mRight != null;
	}

	public List<BaseReaderPage> getPages() {
		ArrayList<BaseReaderPage> pages = new ArrayList<>();
		if (mLeft != null) {
			pages.add(mLeft);
		}
		if (mRight != null) {
			pages.add(mRight);
		}
		return pages;
	}
}
