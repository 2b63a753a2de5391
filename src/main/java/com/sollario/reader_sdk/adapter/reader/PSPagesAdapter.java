/*
 * Maps each page group to a page fragment for a state pager adapter: makeFragment picks the
 * fragment type from the group and its position, then fills its arguments and content. Replacing
 * the groups clears the kept fragments, and since every position reports POSITION_NONE, the pager
 * rebuilds all pages instead of reusing old ones.
 */
package com.sollario.reader_sdk.adapter.reader;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.adapter.FragmentPagerAdapter;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfDPSPageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfPageFragment;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;

/**
 * The reader's pages: one fragment per page group. The first group is the cover, the last the rear
 * cover, groups of two pages are spreads; popup pages get a PopupPageFragment and replica pages a
 * PSPdfPageFragment. Each fragment gets its group and arguments from putArguments.
 */
public class PSPagesAdapter extends FragmentPagerAdapter {

    protected PageGroups mPageGroups;
    protected boolean fitToWidth;
    protected boolean mDoubleTapEnable = true;

    public PSPagesAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPageGroups(PageGroups pageGroups) {
        mPageGroups = pageGroups;
        // Kept fragments belong to the old groups; clearing them makes getItem build new ones.
        mFragments.clear();
        notifyDataSetChanged();
    }

    public PageGroups getPageGroups() {
        return mPageGroups;
    }

    public void setFitToWidth(boolean fitToWidth) {
        this.fitToWidth = fitToWidth;
    }

    @Override
    public int getCount() {
        return mPageGroups != null ? mPageGroups.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, not only the
        // changed ones.
        return POSITION_NONE;
    }

    public PageGroup getPageGroup(int position) {
        if (mPageGroups == null || position < 0 || position >= mPageGroups.size()) {
            return null;
        }
        return mPageGroups.get(position);
    }

    @Override
    protected Fragment makeFragment(int position) {
        PageGroup pageGroup = getPageGroup(position);
        PageFragment fragment;
        // A dual group gets a spread fragment even at the first or last position. For five groups
        // with none dual: 0 is the cover, 4 the rear cover, 1 to 3 plain pages; a lone group gets
        // a plain page.
        if (pageGroup != null && pageGroup.isDualPage()) {
            fragment = getDPSPageFragment(pageGroup);
        } else if (position == 0 && getCount() > 1) {
            fragment = getCoverPageFragment(pageGroup);
        } else if (position == getCount() - 1 && getCount() > 1) {
            fragment = getRearCoverPageFragment(pageGroup);
        } else {
            fragment = getPageFragment(pageGroup);
        }
        Bundle b = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        putArguments(b, pageGroup, position);
        fragment.setArguments(b);
        // A fragment that has already set its own content keeps it.
        if (fragment.mContent == null) {
            fragment.mContent = pageGroup;
        }
        return fragment;
    }

    public PageFragment getCoverPageFragment(PageGroup pageGroup) {
        return getPageFragment(pageGroup);
    }

    public PageFragment getRearCoverPageFragment(PageGroup pageGroup) {
        return getPageFragment(pageGroup);
    }

    public PageFragment getDPSPageFragment(PageGroup pageGroup) {
        return new PSPdfDPSPageFragment();
    }

    public PageFragment getPageFragment(PageGroup pageGroup) {
        BaseReaderPage page = pageGroup != null ? pageGroup.getPage() : null;
        // Only the page from getPage decides: type "popup" gives a popup fragment, any other type
        // or a missing page a replica fragment.
        if (page != null && "popup".equals(page.getPageType())) {
            return new PopupPageFragment();
        }
        return new PSPdfPageFragment();
    }

    public void putArguments(Bundle b, PageGroup pageGroup, int position) {
        if (b == null) {
            return;
        }
        BaseReaderPage page = pageGroup != null ? pageGroup.getPage() : null;
        // Without a page only the position and the double-tap flag are passed.
        if (page != null) {
            b.putString("arg_edition_id", page.getEditionGuid());
            b.putString("arg_pageId", page.getId());
        }
        b.putInt("arg_position", position);
        b.putBoolean("arg_doubletap", mDoubleTapEnable);
    }
}
