/*
 * Shows the pages of one edition as a grid. setupArguments reads the intent extras, setupViews
 * builds the grid and its adapter, and loadContent fetches the edition. The callback of that fetch
 * fills the adapter on the UI thread and scrolls to the start page. PagesGridAdapter flattens the
 * edition's page groups into one list of pages, so a dual group gives two cells. A tap reaches
 * onPageSelected through the cell's tag, and the activity finishes whichever mode it runs in.
 */
package com.sollario.psreadersdk.activity.pagebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.BaseToolbarActivity;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH;

import java.util.ArrayList;
import java.util.List;

/**
 * The page browser: a grid of an edition's pages ("arg_edition_id"), starting at
 * "pageBrowserStartPage". Opened from the reader ("arg_loadedFromReader"), a tapped page is
 * returned as the result ("pageBrowserSelectedPage"); otherwise the reader opens at that page.
 */
public class PSPageBrowserActivity extends BaseToolbarActivity {

    public static final String TAG = "PS_PageBrowserActivity";
    /**
     * Key of the selected page number in the result intent.
     */
    public static final String ARG_SELECTED_PAGE = "pageBrowserSelectedPage";

    protected String mEditionGuid;
    protected int mStartPage;
    protected boolean mLoadedFromReader;
    protected RecyclerView mGrid;
    protected PagesGridAdapter mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.ps_activity_list;
    }

    @Override
    protected void setupArguments() {
        super.setupArguments();
        Bundle extras = getIntent().getExtras();
        // Without extras the guid stays null, so loadContent shows the empty text, and the start
        // page stays 0.
        if (extras != null) {
            mEditionGuid = extras.getString("arg_edition_id");
            mStartPage = extras.getInt("pageBrowserStartPage", 1);
            mLoadedFromReader = extras.getBoolean("arg_loadedFromReader", false);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mGrid = findViewById(R.id.list);
        // The column count comes from an integer resource, so it can vary by configuration.
        mGrid.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.ps_pageBrowser_columns)));
        mAdapter = new PagesGridAdapter(v -> {
            // Tags that are not pages are ignored.
            if (v.getTag() instanceof BaseReaderPage) {
                onPageSelected((BaseReaderPage) v.getTag());
            }
        });
        mGrid.setAdapter(mAdapter);
    }

    @Override
    protected void setupToolbar(boolean shouldUpdate) {
        super.setupToolbar(shouldUpdate);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.ps_pageBrowser_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void loadContent() {
        try {
            // A null or empty guid shows the empty text without making a request.
            if (TextUtils.isEmpty(mEditionGuid)) {
                showEmpty();
                return;
            }
            ReaderManagerInstance.getInstance().getContentManager().getEdition(mEditionGuid, new ContentOptions(), new IContentManager.IContentListener<PageCollection>() {
                @Override
                public void deliverContent(PageCollection content) {
                    runOnUiThread(() -> {
                        mAdapter.setPageGroups(content != null ? content.getPageGroups() : null);
                        // indexOfPageNum gives -1 when the start page is missing, and max turns
                        // that into 0. Example: start page 12 is not in the list, so the grid
                        // stays at the top.
                        int index = Math.max(0, mAdapter.indexOfPageNum(mStartPage));
                        mGrid.scrollToPosition(index);
                        // The empty text is shown only when no page was delivered.
                        if (mAdapter.getItemCount() == 0) {
                            showEmpty();
                        }
                    });
                }

                @Override
                public void failed(ContentException exception) {
                    ReaderManager.reportError(exception);
                    runOnUiThread(() -> showEmpty());
                }
            });
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected void showEmpty() {
        // Null-checked in case the layout has no empty view.
        TextView empty = findViewById(R.id.list_empty);
        if (empty != null) {
            empty.setText(R.string.ps_pageBrowser_empty);
            empty.setVisibility(View.VISIBLE);
        }
    }

    protected void onPageSelected(BaseReaderPage page) {
        if (mLoadedFromReader) {
            Intent result = new Intent();
            // The result carries the page number and the edition guid.
            result.putExtra(ARG_SELECTED_PAGE, page.getPageNum());
            result.putExtra("arg_edition_id", mEditionGuid);
            setResult(RESULT_OK, result);
        } else {
            ContentOptions options = new ContentOptions();
            options.pageNum = page.getPageNum();
            ReaderManagerInstance.getInstance().loadReader(this, mEditionGuid, options, null);
        }
        // Finishes in both modes, so the caller sees the result or the newly opened reader.
        finish();
    }

    /** A grid of page thumbnails; each cell's tag is its page. */
    public static class PagesGridAdapter extends BaseRecyclerViewAdapter<BaseReaderPage, BaseRecyclerViewVH> {

        public PagesGridAdapter(View.OnClickListener itemClickListener) {
            super(itemClickListener);
        }

        public void setPageGroups(PageGroups pageGroups) {
            List<BaseReaderPage> pages = new ArrayList<>();
            if (pageGroups != null) {
                for (PageGroup group : pageGroups) {
                    // Null groups are skipped.
                    if (group == null) continue;
                    // A dual group adds its left page, then its right page. Example: a group with
                    // pages 2 and 3 becomes the cells 2, 3, and a missing side is left out.
                    if (group.isDualPage()) {
                        if (group.getLeft() != null) pages.add(group.getLeft());
                        if (group.getRight() != null) pages.add(group.getRight());
                    } else if (group.getPage() != null) {
                        pages.add(group.getPage());
                    }
                }
            }
            setItems(pages);
        }

        public int indexOfPageNum(int pageNum) {
            // A linear scan that returns the first cell with that page number.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getPageNum() == pageNum) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected int getLayout(int viewType) {
            return R.layout.ps_item_page_thumbnail;
        }

        @Override
        protected BaseRecyclerViewVH getViewHolder(View view, int viewType) {
            return new BaseRecyclerViewVH(view, mItemClickListener);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewVH holder, int position) {
            BaseReaderPage page = mList.get(position);
            holder.bindDataToViewHolder(page, position);
            TextView number = holder.itemView.findViewById(R.id.pageThumbnail_number);
            number.setText(String.valueOf(page.getPageNum()));
            ImageView image = holder.itemView.findViewById(R.id.pageThumbnail_image);
            // Cleared first because cells are recycled, so a page without a URL does not keep the
            // previous page's thumbnail.
            image.setImageDrawable(null);
            String url = getThumbnailUrl(page);
            if (!TextUtils.isEmpty(url)) {
                try {
                    // A failed load is reported for this cell only, and binding goes on.
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(image, url, new ImageOptions());
                } catch (Throwable t) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }
        }

        protected String getThumbnailUrl(BaseReaderPage page) {
            // Only these two page types have a thumbnail URL; any other page gets null and no
            // image.
            if (page instanceof ReaderPage) {
                return ((ReaderPage) page).getThumbnailUrl();
            }
            if (page instanceof PopupPage) {
                return ((PopupPage) page).getThumbnailUrl();
            }
            return null;
        }
    }
}
