/*
 * Base of the reader's list browsers. setupViews builds a title, a close button and a RecyclerView
 * whose RowsAdapter draws mRows. Subclasses supply getTitle, fill the list through setRows and
 * react in onRowClicked. The flags read by setupViews take effect only when they are set before it
 * runs. close removes the fragment and hides the view's parent container.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.configlib.model.BrowserStyling;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.timessdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A browser shown over the reader (in its page browser container): a title, a close button and a
 * list of rows (the rows that a subclass builds from its content). Tapping a row calls onRowClicked.
 */
public abstract class ContentBrowserFragment extends BaseFragment {

    protected PageCollection mPageCollection;
    protected boolean mShowDividers = true;
    protected boolean mShowClose = true;
    protected boolean mShowTopTitle = true;
    protected boolean mEnableSkipBtns = true;
    protected boolean mApplyTopMargin = true;
    protected boolean mApplyItemDecoration = true;
    protected boolean mApplyHeadlineResize = true;
    protected BrowserStyling mStyle;
    protected RecyclerView mRecycler;
    protected TextView mTitle;
    /**
     * The adapter reads this list directly. It is final and refilled in place by setRows, so the
     * caller's list is copied rather than kept.
     */
    protected final List<Row> mRows = new ArrayList<>();

    /** A row of the list: its text, whether it is a sub-row, and what it stands for. */
    protected static class Row {
        public final String text;
        public final boolean isSubRow;
        public final Object item;
        public final Object subItem;

        public Row(String text, boolean isSubRow, Object item, Object subItem) {
            this.text = text;
            this.isSubRow = isSubRow;
            this.item = item;
            this.subItem = subItem;
        }
    }

    public void setPageCollection(PageCollection pageCollection) {
        mPageCollection = pageCollection;
    }

    public void setShowDividers(boolean show) {
        mShowDividers = show;
    }

    public void setShowClose(boolean show) {
        mShowClose = show;
    }

    public void setShowTopTitle(boolean show) {
        mShowTopTitle = show;
    }

    public void setEnableSkipBtns(boolean enable) {
        mEnableSkipBtns = enable;
    }

    public void setApplyTopMargin(boolean apply) {
        mApplyTopMargin = apply;
    }

    public void setApplyItemDecoration(boolean apply) {
        mApplyItemDecoration = apply;
    }

    public void setApplyHeadlineResize(boolean apply) {
        mApplyHeadlineResize = apply;
    }

    public void setStyle(BrowserStyling style) {
        mStyle = style;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_content_browser;
    }

    protected abstract String getTitle();

    protected abstract void onRowClicked(Row row);

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mTitle = root.findViewById(R.id.contentBrowser_title);
        mTitle.setText(getTitle());
        mTitle.setVisibility(mShowTopTitle ? View.VISIBLE : View.GONE);
        View close = root.findViewById(R.id.contentBrowser_close);
        close.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> close());
        mRecycler = root.findViewById(R.id.contentBrowser_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(root.getContext()));
        // Dividers need both mShowDividers and mApplyItemDecoration.
        if (mShowDividers && mApplyItemDecoration) {
            mRecycler.addItemDecoration(new DividerItemDecoration(root.getContext(), DividerItemDecoration.VERTICAL));
        }
        // Rows set before setupViews are already in mRows, so the new adapter shows them at once.
        mRecycler.setAdapter(new RowsAdapter());
    }

    /** Shows these rows. */
    protected void setRows(List<Row> rows, int scrollTo) {
        mRows.clear();
        mRows.addAll(rows);
        // Before setupViews there is no recycler, so the rows are only stored.
        if (mRecycler != null && mRecycler.getAdapter() != null) {
            mRecycler.getAdapter().notifyDataSetChanged();
            // Only positions 1 to size-1 scroll; 0 leaves the scroll position as it is. For
            // example, with 5 rows a scrollTo of 3 scrolls and a scrollTo of 5 is ignored.
            if (scrollTo > 0 && scrollTo < mRows.size()) {
                mRecycler.scrollToPosition(scrollTo);
            }
        }
    }

    /** Removes the browser from the reader. */
    protected void close() {
        // Nothing happens while the fragment is not attached to an activity.
        if (getActivity() != null && isAdded()) {
            // commitAllowingStateLoss lets the removal go through after the activity's state was
            // saved, where commit would throw.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // The parent view is the container holding the browser. It is hidden too, since
            // removing the fragment alone leaves the container visible.
            View container = getView() != null ? (View) getView().getParent() : null;
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    protected class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_browser, parent, false);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = mRows.get(position);
            TextView text = holder.itemView.findViewById(R.id.contentBrowser_itemTitle);
            text.setText(TextUtils.isEmpty(row.text) ? "" : row.text);
            // The indent is converted from dp to pixels: 16 dp for a row and 32 dp for a sub-row.
            // At density 2.0 that is 32 or 64 pixels.
            int pad = (int) (holder.itemView.getResources().getDisplayMetrics().density * (row.isSubRow ? 32 : 16));
            // Only the start padding is replaced; the other sides keep the layout's padding.
            text.setPadding(pad, text.getPaddingTop(), text.getPaddingRight(), text.getPaddingBottom());
            // The listener captures this row, so a recycled holder gets a new listener on each
            // bind.
            holder.itemView.setOnClickListener(v -> onRowClicked(row));
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
