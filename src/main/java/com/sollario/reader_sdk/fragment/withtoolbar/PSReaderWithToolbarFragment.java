/*
 * Extends the toolbar reader so it can intercept the action that opens the page browser. When the
 * class manager supplies a page-browser activity class, it launches that activity with the edition
 * id and current page; otherwise it shows the browser inside the fragment's own container. It also
 * notifies the action manager whenever the browser's visibility changes, so reader touches can be
 * blocked while the browser is shown. Errors are reported and the action is then passed on to the
 * parent class.
 */
package com.sollario.reader_sdk.fragment.withtoolbar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;

import java.util.HashMap;

@Deprecated
public class PSReaderWithToolbarFragment extends ReaderWithToolbarFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean handleAction(Action action) {
        try {
            Log.d(TAG, "Action: " + action.getName());
            // A Throwable raised while handling the action, including one from a null name, is
            // reported, and the action then falls through to super.handleAction.
            switch (action.getName()) {
                case OPEN_PAGEBROWSER:
                    Class pageBrowserClass = ReaderManagerInstance.getInstance().getClassManager().getPageBrowserClass();
                    if(pageBrowserClass != null){
                        Bundle bundle = new Bundle();
                        // The activity receives the edition GUID and the current page number, plus
                        // a flag saying it was opened from the reader.
                        bundle.putString("arg_edition_id", mReaderFragment.getPageCollection().getEditionGuid());
                        bundle.putInt("pageBrowserStartPage", mReaderFragment.getCurrentPage().getPageNum());
                        bundle.putBoolean("arg_loadedFromReader", true);
                        Intent intent = new Intent(getActivity(), pageBrowserClass);
                        intent.putExtras(bundle);
                        mActivityLauncher.launch(intent);
                    } else {
                        showPageBrowser();
                    }
                    // true is returned only when the launch or the in-fragment display finished
                    // without throwing; every other action name goes on to the parent.
                    return true;
            }
        } catch (Throwable t){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
        return super.handleAction(action);
    }

    @Override
    protected ActionStateHolder handlePageBrowserVisibilityChange(Action action, HashMap<Action.ActionParam, Object> params){
        if(params != null){
            try {
                Object value = params.get(Action.ActionParam.VISIBILITY);
                // Any non-Integer value, or a missing VISIBILITY entry, sends no notification.
                if(value instanceof Integer){
                    int visibility = (int)value;
                    Action a = new Action(Action.ActionName.BLOCK_READER_TOUCH_PAGE_BROWSER, TAG);
                    // Only View.VISIBLE sets the flag to true, so INVISIBLE and GONE both unblock
                    // touches.
                    if(visibility == View.VISIBLE){
                        a.addParam(Action.ActionParam.FLAG,true);
                    } else {
                        a.addParam(Action.ActionParam.FLAG,false);
                    }
                    // The edition GUID is attached only when a page collection exists; otherwise
                    // the action is sent without it.
                    if(mReaderFragment != null && mReaderFragment.getPageCollection() != null)
                        a.addParam(Action.ActionParam.EDITION_GUID, mReaderFragment.getPageCollection().getEditionGuid());
                    ReaderManagerInstance.getInstance().getActionManager().notify(a);
                }
            } catch (Throwable t){
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(t);
                ReaderManager.reportError(ce);
            }
        }
        // The parent is always called and its result returned, even when params is null or the
        // notification failed.
        return super.handlePageBrowserVisibilityChange(action, params);
    }

    public void showPageBrowser(){
        try {
            // Places the page browser in R.id.pageBrowser_container and does nothing when there is
            // no reader fragment.
            if(mReaderFragment != null)
                mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
        } catch (Throwable t){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }
}
