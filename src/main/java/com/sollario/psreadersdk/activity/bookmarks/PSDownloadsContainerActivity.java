/*
 * Reuses the bookmarks screen for downloaded editions by overriding its hooks. loadContent fetches
 * the edition list from the content manager's database into the inherited listener, so showItems
 * and the empty text work as in the parent. A remove deletes the edition and reloads the list on
 * the UI thread only once the delete reports success. Row titles join the publication name with
 * the date or the edition guid.
 */
package com.sollario.psreadersdk.activity.bookmarks;

import android.text.TextUtils;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded editions. A tap opens the edition in the reader; the remove button deletes the
 * download.
 */
public class PSDownloadsContainerActivity extends PSBookmarksContainerActivity {

    @Override
    protected int getTitleRes() {
        return R.string.ps_downloads_title;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.ps_downloads_empty;
    }

    @Override
    protected void loadContent() {
        try {
            ReaderManagerInstance.getInstance().getContentManager().getEditionListFromDb(true, itemsListener());
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    protected void onItemClicked(Object item) {
        // Only ReaderEdition items open, with default content options.
        if (item instanceof ReaderEdition) {
            ReaderManagerInstance.getInstance().loadReader(this, (ReaderEdition) item, new ContentOptions(), null);
        }
    }

    @Override
    protected void onItemRemoved(Object item) {
        // This checks for PageCollection, not ReaderEdition as the click does; other items are
        // ignored.
        if (item instanceof PageCollection) {
            List<PageCollection> editions = new ArrayList<>();
            editions.add((PageCollection) item);
            ReaderManagerInstance.getInstance().getContentManager().deleteEditions(editions, new IContentManager.IContentListListener<List<?>>() {
                @Override
                public void deliverContent(List<?> content) {
                    // Reloads only after the delete succeeds; on failure the error is reported and
                    // the list stays as it was.
                    runOnUiThread(() -> loadContent());
                }

                @Override
                public void failed(ContentException exception) {
                    ReaderManager.reportError(exception);
                }
            });
        }
    }

    @Override
    protected String getItemTitle(Object item) {
        if (item instanceof PageCollection) {
            PageCollection edition = (PageCollection) item;
            String name = edition.getPublicationName();
            // Example: name "Times" and no date gives "Times · " plus the guid; an empty name
            // gives only the date.
            return (TextUtils.isEmpty(name) ? "" : name + " · ") + (edition.getDate() != null ? edition.getDate() : edition.getEditionGuid());
        }
        return super.getItemTitle(item);
    }
}
