/*
 * Lists the reader's bookmarks in a vertical RecyclerView and reacts to row taps and remove
 * buttons. setupViews builds the adapter with two click listeners that pass the clicked view's
 * tag, so onItemClicked and onItemRemoved receive the item itself and check its type. loadContent
 * asks the bookmark manager for all bookmarks. The listener from itemsListener moves the result to
 * the UI thread, where showItems fills the adapter and shows or hides the empty text. Title, empty
 * text, loading, click, remove and row title are protected hooks, which
 * PSDownloadsContainerActivity overrides to show downloads on the same screen.
 */
package com.sollario.psreadersdk.activity.bookmarks;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.BaseToolbarActivity;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarked pages, newest first as the bookmark manager gives them. A tap opens the page in
 * the reader; the remove button takes the bookmark away.
 */
public class PSBookmarksContainerActivity extends BaseToolbarActivity {

    /**
     * Source tag of the errors reported here, also used by subclasses.
     */
    public static final String TAG = "PS_BookmarksContainer";

    protected RecyclerView mList;
    protected TextView mEmptyView;
    protected ItemsAdapter mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.ps_activity_list;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mList = findViewById(R.id.list);
        mEmptyView = findViewById(R.id.list_empty);
        mList.setLayoutManager(new LinearLayoutManager(this));
        // Both listeners pass the clicked view's tag, so the handlers get the item and must check
        // its type themselves.
        mAdapter = new ItemsAdapter(v -> onItemClicked(v.getTag()), v -> onItemRemoved(v.getTag()));
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void setupToolbar(boolean shouldUpdate) {
        super.setupToolbar(shouldUpdate);
        // Runs only when an action bar exists; otherwise the title and up arrow are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getTitleRes());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Overridden by subclasses that reuse this screen for another list, as is getEmptyRes below.
     */
    protected int getTitleRes() {
        return R.string.ps_bookmarks_title;
    }

    protected int getEmptyRes() {
        return R.string.ps_bookmarks_empty;
    }

    @Override
    protected void loadContent() {
        // An exception thrown while starting the request is reported instead of crashing, and the
        // list keeps what it showed before.
        try {
            ReaderManagerInstance.getInstance().getBookmarkManager().getAllBookmarks(itemsListener());
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Both callbacks go through runOnUiThread because showItems touches views; after a failure,
     * showItems gets null so the empty state can appear.
     */
    protected IContentManager.IContentListListener<List<?>> itemsListener() {
        return new IContentManager.IContentListListener<List<?>>() {
            @Override
            public void deliverContent(List<?> content) {
                runOnUiThread(() -> showItems(content));
            }

            @Override
            public void failed(ContentException exception) {
                ReaderManager.reportError(exception);
                runOnUiThread(() -> showItems(null));
            }
        };
    }

    protected void showItems(List<?> items) {
        // The items are copied into a new list before they reach the adapter; null is passed on as
        // null.
        mAdapter.setItems(items != null ? new ArrayList<Object>(items) : null);
        mEmptyView.setText(getEmptyRes());
        // Example: an adapter with 0 items shows the empty text, one with 4 items hides it.
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Opens the bookmarked page in the reader. */
    protected void onItemClicked(Object item) {
        // Items that are not pages are ignored.
        if (item instanceof BaseReaderPage) {
            BaseReaderPage page = (BaseReaderPage) item;
            ContentOptions options = new ContentOptions();
            // The reader opens the bookmark's edition at its page number and page type.
            options.pageNum = page.getPageNum();
            options.pageType = page.getPageType();
            ReaderManagerInstance.getInstance().loadReader(this, page.getEditionGuid(), options, null);
        }
    }

    protected void onItemRemoved(Object item) {
        if (item instanceof BaseReaderPage) {
            List<BaseReaderPage> pages = new ArrayList<>();
            pages.add((BaseReaderPage) item);
            // The bookmark is removed as a one-element list, and the list is then fetched again
            // from the bookmark manager.
            ReaderManagerInstance.getInstance().getBookmarkManager().removeBookmarks(pages, null, true, null);
            loadContent();
        }
    }

    protected String getItemTitle(Object item) {
        if (item instanceof BaseReaderPage) {
            BaseReaderPage page = (BaseReaderPage) item;
            // The display name is preferred over the name. Example: page 5 named "Sport" gives the
            // formatted page string plus " · Sport"; with both names empty, the separator is
            // dropped too.
            String name = !TextUtils.isEmpty(page.getDisplayName()) ? page.getDisplayName() : page.getName();
            return getString(R.string.ps_bookmarks_page, page.getPageNum()) + (TextUtils.isEmpty(name) ? "" : " · " + name);
        }
        // Any other item type shows its toString form.
        return String.valueOf(item);
    }

    /** One row per item: its title and a remove button; each view's tag is its item. */
    protected class ItemsAdapter extends BaseRecyclerViewAdapter<Object, BaseRecyclerViewVH> {

        /**
         * Set on every row's remove button in onBindViewHolder.
         */
        protected final View.OnClickListener mRemoveListener;

        public ItemsAdapter(View.OnClickListener itemClickListener, View.OnClickListener removeListener) {
            super(itemClickListener);
            mRemoveListener = removeListener;
        }

        @Override
        protected int getLayout(int viewType) {
            return R.layout.ps_item_list_row;
        }

        @Override
        protected BaseRecyclerViewVH getViewHolder(View view, int viewType) {
            return new BaseRecyclerViewVH(view, mItemClickListener);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewVH holder, int position) {
            // mList here is the adapter's list of items, not the activity's RecyclerView of the
            // same name.
            Object item = mList.get(position);
            holder.bindDataToViewHolder(item, position);
            ((TextView) holder.itemView.findViewById(R.id.listRow_title)).setText(getItemTitle(item));
            View remove = holder.itemView.findViewById(R.id.listRow_remove);
            // The remove listener reads this tag to know which item to remove.
            remove.setTag(item);
            remove.setOnClickListener(mRemoveListener);
        }
    }
}
