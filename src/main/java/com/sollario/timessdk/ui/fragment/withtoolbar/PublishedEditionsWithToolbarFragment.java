/*
 * Reader fragment for a published edition. showReader puts a PublishedTemplateReader holding the
 * page collection into the reader slot. handleAction takes OPEN_GALLERY itself and opens the media
 * fragment over the reader, with the page id and start index from the action. Other actions, and
 * OPEN_GALLERY when the fragment is not usable or has no view, go to the parent's handler.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar;

import android.os.Bundle;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.withtoolbar.ReaderWithToolbarFragment;
import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader;
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentArticleMedia;

/**
 * A published edition ("arg_edition_id") read inside a fragment: the edition's template pages in
 * a PublishedTemplateReader, with the page's media (OPEN_GALLERY) shown over it.
 */
public class PublishedEditionsWithToolbarFragment extends ReaderWithToolbarFragment {

    @Override
    protected void showReader(PageCollection content) {
        // When usable() is false nothing is replaced and mReaderFragment keeps its previous value.
        if (!usable()) {
            return;
        }
        PublishedTemplateReader reader = new PublishedTemplateReader();
        reader.setPageCollection(content);
        // Committed at once, and allowed after state is saved, so the reader is attached before it
        // becomes mReaderFragment.
        getChildFragmentManager().beginTransaction().replace(R.id.reader_fragment_target, reader).commitNowAllowingStateLoss();
        mReaderFragment = reader;
    }

    /** The fragment that shows a page's media. */
    public BaseFragment getArticleMediaFragment() {
        // Override to supply another media fragment; it receives "currentpageid" and
        // "currentpageindex" in its arguments.
        return new FragmentArticleMedia();
    }

    @Override
    public boolean handleAction(Action action) {
        try {
            if (action != null && action.getName() == Action.ActionName.OPEN_GALLERY && usable() && getView() != null) {
                BaseFragment media = getArticleMediaFragment();
                Bundle args = new Bundle();
                Object pageGuid = action.getParams().get(Action.ActionParam.PAGE_GUID);
                Object index = action.getParams().get(Action.ActionParam.VALUE);
                // A page id that is not a String becomes null, which gives FragmentArticleMedia an
                // empty gallery; a non-Integer index becomes 0.
                args.putString("currentpageid", pageGuid instanceof String ? (String) pageGuid : null);
                args.putInt("currentpageindex", index instanceof Integer ? (Integer) index : 0);
                media.setArguments(args);
                getView().findViewById(R.id.pageBrowser_container).setVisibility(View.VISIBLE);
                // Added to the back stack, so back (and the gallery's close button, which calls
                // onBackPressed) removes it again.
                getChildFragmentManager().beginTransaction().replace(R.id.pageBrowser_container, media)
                        .addToBackStack("FragmentArticleMedia").commitAllowingStateLoss();
                return true;
            }
        } catch (Throwable t) {
            // A failure is reported and the action then still falls through to the parent's
            // handler.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return super.handleAction(action);
    }
}
