/*
 * Loads one edition, by the id taken from the arguments, the first time the view is created, and
 * then hosts a PSPopupReader for it in R.id.reader_fragment_target. As an action-manager observer
 * it makes the reader show its grid in R.id.pageBrowser_container on OPEN_PAGEBROWSER. A result
 * from the page browser activity makes the reader jump to the chosen page number. The reader
 * reference is set only after the content arrives, so actions and results that come earlier are
 * ignored.
 */
package com.sollario.reader_sdk.fragment.withtoolbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.sollario.psreadersdk.activity.pagebrowser.PSPageBrowserActivity;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.fragment.reader.PSPopupReader;

import java.util.HashMap;

/**
 * The reader inside a fragment ("arg_edition_id"): the edition's pages with the page browser
 * shown in R.id.pageBrowser_container. A page picked in a separate page browser activity comes back
 * through mActivityLauncher.
 */
public class ReaderWithToolbarFragment extends BaseFragment {

    public static final String TAG = "PS_ReaderWithToolbar";

    /**
     * Raw IReader; it is null until showReader runs.
     */
    protected IReader mReaderFragment;
    protected String mEditionGuid;
    protected ActivityResultLauncher<Intent> mActivityLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidX requires the result launcher to be registered while the fragment is being
        // created. A result without the extra gives -1, and like any number of 0 or less it is
        // ignored.
        mActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && mReaderFragment != null) {
                int page = result.getData().getIntExtra(PSPageBrowserActivity.ARG_SELECTED_PAGE, -1);
                if (page > 0) {
                    mReaderFragment.goToPage(page);
                }
            }
        });
        try {
            // Observes actions so that handleAction receives OPEN_PAGEBROWSER; onDestroy undoes
            // the registration.
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.ps_fragment_reader_with_toolbar;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            mEditionGuid = args.getString("arg_edition_id");
        }
    }

    @Override
    protected void doPostOnCreateView(boolean isInitialized) {
        super.doPostOnCreateView(isInitialized);
        // Loads only on the first view creation; later view recreations do not fetch the edition
        // again.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            loadContent();
        }
    }

    @Override
    public void loadContent() {
        // Without an edition id nothing is fetched and no reader is ever shown.
        if (TextUtils.isEmpty(mEditionGuid)) {
            return;
        }
        ReaderManagerInstance.getInstance().getContentManager().getEdition(mEditionGuid, new ContentOptions(), new IContentManager.IContentListener<PageCollection>() {
            @Override
            public void deliverContent(PageCollection content) {
                // The content listener may call back off the main thread, so the reader is built
                // on the UI thread; if the fragment is no longer attached to an activity, the
                // content is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showReader(content));
                }
            }

            @Override
            public void failed(ContentException exception) {
                ReaderManager.reportError(exception);
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void showReader(PageCollection content) {
        if (!usable()) {
            return;
        }
        PSPopupReader reader = new PSPopupReader();
        // The new reader is not added yet, so setPageCollection only stores the collection, and
        // the reader binds it in its own doPostOnCreateView.
        reader.setPageCollection(content);
        // Commits synchronously, so the reader is attached before it is stored in mReaderFragment;
        // state loss is allowed if the state is already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.reader_fragment_target, reader).commitNowAllowingStateLoss();
        mReaderFragment = reader;
    }

    @Override
    public boolean handleAction(Action action) {
        try {
            if (action == null || action.getName() == null || mReaderFragment == null) {
                return false;
            }
            switch (action.getName()) {
                case OPEN_PAGEBROWSER:
                    mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                    return true;
                // The action is marked as handled here.
                case PAGEBROWSER_VISBILITY_CHANGED:
                    handlePageBrowserVisibilityChange(action, action.getParams());
                    return true;
                default:
                    break;
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return false;
    }

    /** A change of the page browser's visibility; handled once the action names a visibility. */
    protected ActionStateHolder handlePageBrowserVisibilityChange(Action action, HashMap<Action.ActionParam, Object> params) {
        // The holder's flag is true only when the params carry an Integer VISIBILITY.
        return new ActionStateHolder(action, params != null && params.get(Action.ActionParam.VISIBILITY) instanceof Integer);
    }

    @Override
    public void onDestroy() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onDestroy();
    }
}
