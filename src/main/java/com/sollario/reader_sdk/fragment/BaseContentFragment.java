package com.sollario.reader_sdk.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * A fragment that shows one piece of content (mContent). The content comes from the "arg_content"
 * argument or is set by the adapter that creates the fragment. onPageViewed is called by the reader
 * when the fragment becomes the visible page and sends the page-viewed action.
 */
public abstract class BaseContentFragment<T> extends BaseFragment {

    public T mContent;
    protected String mEditionGuid;

    @Override
    @SuppressWarnings("unchecked")
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        try {
            if (args != null) {
                if (mContent == null && args.containsKey("arg_content")) {
                    Parcelable content = args.getParcelable("arg_content");
                    if (content != null) {
                        mContent = (T) content;
                    }
                }
                if (args.containsKey("arg_edition_id")) {
                    mEditionGuid = args.getString("arg_edition_id");
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** Called once the content is on screen. */
    public void loadCompleted() {
    }

    /** Decrypts protected content before it is shown; content that is not protected needs none. */
    public boolean decrypt() {
        return false;
    }

    public void onPageViewed() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().notify(createPageViewedAction());
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void pageNotVisible() {
    }

    public Action createPageViewedAction() {
        Action action = new Action(Action.ActionName.PAGE_VIEWED, getClass().getSimpleName());
        if (mContent != null) {
            action.addParam(Action.ActionParam.CONTENT, mContent);
        }
        if (mEditionGuid != null) {
            action.addParam(Action.ActionParam.EDITION_GUID, mEditionGuid);
        }
        return action;
    }
}
