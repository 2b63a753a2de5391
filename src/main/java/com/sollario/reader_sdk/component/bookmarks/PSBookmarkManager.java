/*
 * Bookmark changes run on the thread manager's background thread. The page's flag is set on the
 * page object itself, the edition row is added when missing, and the page is upserted as a
 * TemplatePage row. Notifications and listener calls are then posted to the main thread. asPageRow
 * and asEditionRow turn other page and edition types into database rows. Queries and bulk removal
 * use the same background-then-main-thread pattern. Errors are reported and passed to the
 * listener's failed.
 */
package com.sollario.reader_sdk.component.bookmarks;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.ReaderDatabase;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarked pages: a page's bookmark flag, kept with the page in the reader database (the page
 * and its edition are stored when they are not yet). Changes are announced as BOOKMARK_ADDED
 * and BOOKMARK_REMOVED when asked to.
 */
public class PSBookmarkManager {

	protected static final String TAG = "PSBookmarkManager";

	protected final IReaderManager mReaderManager;

	public PSBookmarkManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	/**
	 * Fetches the database singleton on every call instead of holding it in a field.
	 */
	protected ReaderDatabase db() {
		return ReaderDatabase.getInstance(mReaderManager.getApplicationContext());
	}

	/**
	 * Sets the flag to true through setBookmarked. The save argument is not passed on.
	 */
	public void addBookmark(BaseReaderPage page, PageCollection edition, boolean notify, boolean save, IContentManager.IContentListener listener) {
		setBookmarked(page, edition, true, notify, listener);
	}

	public void removeBookmark(BaseReaderPage page, PageCollection edition, boolean notify, boolean save, IContentManager.IContentListener listener) {
		setBookmarked(page, edition, false, notify, listener);
	}

	/**
	 * The new state is read from the page on the calling thread. A null page does nothing, and the
	 * listener is not called.
	 */
	public void toggleBookmark(BaseReaderPage page, PageCollection edition, boolean notify, IContentManager.IContentListener listener) {
		if (page != null) {
			setBookmarked(page, edition, !page.isBookmarked(), notify, listener);
		}
	}

	@SuppressWarnings("unchecked")
	protected void setBookmarked(BaseReaderPage page, PageCollection edition, boolean bookmarked, boolean notify, IContentManager.IContentListener listener) {
		// A null page fails with UNKNOWN through the main thread, without touching the database.
		if (page == null) {
			fail(listener, new ContentException(ContentException.Reason.UNKNOWN, TAG));
			return;
		}
		PSThreadManager.getInstance().submit(() -> {
			try {
				// Changes the caller's own page object, so the caller sees the new flag even
				// before the database write.
				page.setIsBookmarked(bookmarked);
				ReaderDatabase db = db();
				// The edition row is only inserted when absent. An existing row is left unchanged.
				if (edition != null && db.templateEditionDao().getEdition(edition.getId()) == null) {
					db.templateEditionDao().insert(asEditionRow(edition));
				}
				// For a TemplatePage this is the same object, so the guid fill below also changes
				// the caller's page.
				TemplatePage row = asPageRow(page);
				// A page without an edition guid takes the given edition's id, so the row belongs
				// to that edition.
				if (row.getEditionGuid() == null && edition != null) {
					row.setEditionGuid(edition.getId());
				}
				db.templatePageDao().upsertPage(row);
				// The action and the listener run on the main thread, after the row has been
				// written.
				PSThreadManager.getInstance().submitOnUiThread(() -> {
					if (notify) {
						// Example: bookmarked true sends BOOKMARK_ADDED with PAGE,
						// IS_BOOKMARKED=true and, when an edition was given, EDITION_GUID.
						Action action = new Action(bookmarked ? Action.ActionName.BOOKMARK_ADDED : Action.ActionName.BOOKMARK_REMOVED, TAG);
						action.addParam(Action.ActionParam.PAGE, page);
						action.addParam(Action.ActionParam.IS_BOOKMARKED, bookmarked);
						if (edition != null) {
							action.addParam(Action.ActionParam.EDITION_GUID, edition.getId());
						}
						mReaderManager.getActionManager().notify(action);
					}
					if (listener != null) {
						// The listener gets the page that was passed in, with its flag updated.
						listener.deliverContent(page);
					}
				});
			} catch (Throwable t) {
				ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
				ReaderManager.reportError(exception);
				fail(listener, exception);
			}
		});
	}

	/**
	 * A TemplatePage is returned as is. Any other page is copied field by field into a new
	 * TemplatePage.
	 */
	protected TemplatePage asPageRow(BaseReaderPage page) {
		if (page instanceof TemplatePage) {
			return (TemplatePage) page;
		}
		TemplatePage row = new TemplatePage();
		row.setId(page.getId());
		row.setName(page.getName());
		row.setDisplayName(page.getDisplayName());
		row.setUrl(page.getUrl());
		row.setPageType(page.getPageType());
		row.setContentType(page.getContentType());
		row.setEditionGuid(page.getEditionGuid());
		row.setPubGuid(page.getPubGuid());
		row.setIosPid(page.getIosPid());
		row.setPageNum(page.getPageNum());
		row.setPageCount(page.getPageCount());
		row.setIsBookmarked(page.isBookmarked());
		row.setIsDownloaded(page.isDownloaded());
		row.setIsEncrypted(page.isEncrypted());
		row.setLastModified(page.getLastModified());
		// Thumbnail and media objects exist only on ReaderPage, so other page types leave them
		// unset.
		if (page instanceof ReaderPage) {
			row.setThumbnailUrl(((ReaderPage) page).getThumbnailUrl());
			row.setMediaObjects(((ReaderPage) page).getMediaObjects());
		}
		return row;
	}

	/**
	 * Same approach as asPageRow: a TemplateEdition is used directly, anything else is copied into
	 * a new row.
	 */
	protected TemplateEdition asEditionRow(PageCollection edition) {
		if (edition instanceof TemplateEdition) {
			return (TemplateEdition) edition;
		}
		TemplateEdition row = new TemplateEdition();
		row.setId(edition.getId());
		row.setName(edition.getName());
		row.setDisplayName(edition.getDisplayName());
		row.setDate(edition.getDate());
		row.setUrl(edition.getUrl());
		row.setPageType(edition.getPageType());
		row.setPublicationId(edition.getPublicationId());
		row.setPublicationName(edition.getPublicationName());
		row.setPageCount(edition.getPageCount());
		row.setLastModified(edition.getLastModified());
		return row;
	}

	/**
	 * No options means no page-type filter.
	 */
	public void getAllBookmarks(IContentManager.IContentListListener listener) {
		getAllBookmarks(null, listener);
	}

	/**
	 * The bookmarked pages of every edition (of the options' page type when set).
	 */
	@SuppressWarnings("unchecked")
	public void getAllBookmarks(ContentOptions options, IContentManager.IContentListListener listener) {
		PSThreadManager.getInstance().submit(() -> {
			try {
				// A null page type passes no type filter to the query.
				String pageType = options != null ? options.pageType : null;
				List<TemplatePage> pages = db().templatePageDao().getPages(null, pageType, true);
				// Copied into a BaseReaderPage list so it matches the type the listener expects.
				ArrayList<BaseReaderPage> bookmarks = new ArrayList<>(pages);
				PSThreadManager.getInstance().submitOnUiThread(() -> listener.deliverContent(bookmarks));
			} catch (Throwable t) {
				ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
				ReaderManager.reportError(exception);
				PSThreadManager.getInstance().submitOnUiThread(() -> listener.failed(exception));
			}
		});
	}

	/**
	 * Removes the bookmarks of the pages; the listener gets the pages whose bookmark was removed.
	 */
	@SuppressWarnings("unchecked")
	public void removeBookmarks(List<? extends BaseReaderPage> pages, PageCollection edition, boolean notify, IContentManager.IContentListListener listener) {
		// The flag on each passed page object is cleared, then that page is written.
		PSThreadManager.getInstance().submit(() -> {
			try {
				ArrayList<BaseReaderPage> removed = new ArrayList<>();
				if (pages != null) {
					for (BaseReaderPage page : pages) {
						// Null entries are skipped and are not counted as removed.
						if (page != null) {
							page.setIsBookmarked(false);
							// Each page is written on its own, outside a transaction. If one
							// throws, earlier pages are already saved, and the listener only gets
							// failed.
							db().templatePageDao().upsertPage(asPageRow(page));
							removed.add(page);
						}
					}
				}
				PSThreadManager.getInstance().submitOnUiThread(() -> {
					// One BOOKMARK_REMOVED action covers the whole list under CONTENT. No action
					// is sent when nothing was removed.
					if (notify && !removed.isEmpty()) {
						Action action = new Action(Action.ActionName.BOOKMARK_REMOVED, TAG);
						action.addParam(Action.ActionParam.CONTENT, removed);
						mReaderManager.getActionManager().notify(action);
					}
					if (listener != null) {
						listener.deliverContent(removed);
					}
				});
			} catch (Throwable t) {
				ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
				ReaderManager.reportError(exception);
				if (listener != null) {
					PSThreadManager.getInstance().submitOnUiThread(() -> listener.failed(exception));
				}
			}
		});
	}

	/**
	 * Posts the failure to the main thread. A null listener makes this a no-op.
	 */
	protected void fail(IContentManager.IContentListener listener, ContentException exception) {
		if (listener != null) {
			PSThreadManager.getInstance().submitOnUiThread(() -> listener.failed(exception));
		}
	}
}
