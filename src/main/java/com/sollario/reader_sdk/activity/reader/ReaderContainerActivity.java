/*
 * Turns the extras of its intent into an edition and options in setupArguments. loadContent then
 * passes the edition's guid to the content manager, and back on the UI thread showReader puts the
 * delivered pages into a fresh reader fragment. Failures at any step go to onContentException and,
 * where a load listener was taken, to its failed callback; success ends in onContentLoaded and
 * loaded. The fragment kept in mReaderFragment supplies the current page and collection, which
 * also drive the remembered-page preference. When the activity finishes, the object the courier
 * kept for its extras is released.
 */
package com.sollario.reader_sdk.activity.reader;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.activity.CustomToolbarActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.fragment.reader.PSPopupReader;

import java.util.ArrayList;

/**
 * The activity that ReaderManager.loadReader starts: it receives the edition (through the courier,
 * or its guid) and the content options, fetches the edition's pages from the content manager and
 * shows them in the reader fragment (the options' fragment class, else PSPopupReader). The
 * listener handed to loadReader is told when the edition is open.
 */
public abstract class ReaderContainerActivity extends CustomToolbarActivity {

    public static final String TAG = "PS_ReaderContainerActivity";
    protected static final String READER_FRAGMENT_TAG = "arg_reader_fragment";

    /**
     * Set by setReader after the fragment transaction has run; null until the first edition is
     * shown, so the getters below fall back or return null.
     */
    protected IReader mReaderFragment;
    protected ReaderEdition mCurrentEdition;
    protected ContentOptions mInitialContentOptions;
    protected ReaderLoadListener mLoadListener;
    protected String mRequestedEditionGuid;
    protected String mRequestedArticleGuid;
    /**
     * Page to open, taken from the options only when above zero; -1 means the remembered page is
     * used instead.
     */
    protected int mRequestedPnum = -1;

    @Override
    protected void setupArguments() {
        super.setupArguments();
        try {
            Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
            IReaderManager readerManager = ReaderManagerInstance.getInstance();
            if (readerManager instanceof ReaderManager) {
                // The listener is taken from the manager and cleared there, so it reaches this one
                // activity only and a later loadReader starts without it.
                mLoadListener = ((ReaderManager) readerManager).sReaderLoadListener;
                ((ReaderManager) readerManager).sReaderLoadListener = null;
            }
            // Without extras there is no edition, so loadContent falls back to the superclass.
            if (extras == null) {
                return;
            }
            Object options = extras.getSerializable(ReaderManager.EXTRA_CONTENT_OPTIONS);
            if (options instanceof ContentOptions) {
                mInitialContentOptions = (ContentOptions) options;
                if (mInitialContentOptions.pageNum > 0) {
                    mRequestedPnum = mInitialContentOptions.pageNum;
                }
            }
            // The courier hands back the edition object stored for these extras; onDestroy
            // releases it when the activity finishes.
            Object edition = readerManager.getCourierManager().obtainObjectFromBundle(extras);
            if (edition instanceof ReaderEdition) {
                mCurrentEdition = (ReaderEdition) edition;
            }
            String guid = extras.getString(ReaderManager.EXTRA_EDITION_GUID);
            // Only a guid came: a bare edition is built from it and the publication guid, which is
            // enough for loadContent to request the pages.
            if (mCurrentEdition == null && !TextUtils.isEmpty(guid)) {
                mCurrentEdition = new ReaderEdition();
                mCurrentEdition.setEditionGuid(guid);
                mCurrentEdition.setPublicationId(extras.getString(ReaderManager.EXTRA_PUBLICATION_GUID));
            }
            mRequestedEditionGuid = guid;
        } catch (Throwable t) {
            // A failure while reading the extras is reported and leaves the fields as far as they
            // had been set.
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    protected void onDestroy() {
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        // isFinishing is false when the activity is destroyed only to be recreated, and the
        // courier object then stays where it is.
        if (isFinishing() && readerManager != null && readerManager.getCourierManager() != null && getIntent() != null) {
            readerManager.getCourierManager().releaseObjectFromBundle(getIntent().getExtras());
        }
        super.onDestroy();
    }

    @Override
    protected void loadContent() {
        // Without an edition the superclass's loadContent runs instead.
        if (mCurrentEdition != null) {
            loadContent(mCurrentEdition, mInitialContentOptions, mLoadListener);
        } else {
            super.loadContent();
        }
    }

    /** Fetches the edition's pages and shows them in a new reader fragment. */
    protected void loadContent(ReaderEdition edition, ContentOptions options, ReaderLoadListener loadListener) {
        try {
            mCurrentEdition = edition;
            // Null options become defaults, so showReader can always read fragmentClass from them.
            final ContentOptions contentOptions = options != null ? options : new ContentOptions();
            // An edition without an editionGuid is requested by its id.
            String guid = !TextUtils.isEmpty(edition.getEditionGuid()) ? edition.getEditionGuid() : edition.getId();
            ReaderManagerInstance.getInstance().getContentManager().getEdition(guid, contentOptions, new IContentManager.IContentListener<PageCollection>() {
                @Override
                public void deliverContent(PageCollection content) {
                    // Fragments may only be changed on the UI thread, so both the delivered pages
                    // and a failure are posted there before anything else happens.
                    runOnUiThread(() -> showReader(content, contentOptions, loadListener));
                }

                @Override
                public void failed(ContentException exception) {
                    runOnUiThread(() -> {
                        onContentException(exception);
                        if (loadListener != null) {
                            loadListener.failed(exception);
                        }
                    });
                }
            });
        } catch (Throwable t) {
            // A failure before the request is made, such as a null edition or content manager,
            // reaches the listener the same way as a failed fetch.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            onContentException(exception);
            if (loadListener != null) {
                loadListener.failed(exception);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void showReader(PageCollection content, ContentOptions options, ReaderLoadListener loadListener) {
        try {
            // The pages may arrive after the user has left; a transaction on a finishing or
            // destroyed activity would fail, so the result is dropped and the listener is not
            // told.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The delivered collection, when it is a ReaderEdition, replaces the requested
            // edition, which may have held only a guid.
            if (content instanceof ReaderEdition) {
                mCurrentEdition = (ReaderEdition) content;
            }
            Class<?> fragmentClass = options.fragmentClass != null ? options.fragmentClass : PSPopupReader.class;
            // newInstance needs a public no-argument constructor; a class that is not both a
            // Fragment and an IReader throws here or at the cast below and ends in the catch.
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            Bundle args = new Bundle();
            args.putString("arg_edition_id", content.getEditionGuid());
            // Example: options with pageNum 7 open page 7; without one, a stored 12 for this
            // edition opens page 12; with nothing stored the fragment gets -1.
            int startPage = mRequestedPnum > 0 ? mRequestedPnum : getLastViewedPage(content.getEditionGuid());
            args.putInt("arg_page_num", startPage);
            fragment.setArguments(args);
            IReader reader = (IReader) fragment;
            reader.setPageCollection(content);
            int target = getReaderFragmentTarget();
            // Adding to the back stack makes the reader the first entry, which onBackPressed
            // counts on; commitAllowingStateLoss still commits when the content arrives after the
            // state was saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(target, fragment, READER_FRAGMENT_TAG)
                    .addToBackStack(READER_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            // Runs the transaction now so the fragment is attached before setReader and
            // onContentLoaded use it.
            getSupportFragmentManager().executePendingTransactions();
            setReader(reader);
            onContentLoaded();
            if (loadListener != null) {
                loadListener.loaded();
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            onContentException(exception);
            if (loadListener != null) {
                loadListener.failed(exception);
            }
        }
    }

    /** The edition is on screen. */
    protected void onContentLoaded() {
        // The page browser opens only when a subclass makes shouldOpenPageBrowserOnFirstLoad
        // return true and the fragment is set.
        if (mCurrentEdition != null && shouldOpenPageBrowserOnFirstLoad(mCurrentEdition) && mReaderFragment != null) {
            mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
        }
    }

    protected boolean shouldOpenPageBrowserOnFirstLoad(ReaderEdition edition) {
        return false;
    }

    public <T extends PageCollection> void setReader(IReader<T> readerFragment) {
        mReaderFragment = readerFragment;
    }

    public IReader getReader() {
        return mReaderFragment;
    }

    public PageCollection getCurrentEdition() {
        // The fragment's collection wins once it holds one; before that the edition from the
        // arguments or from the delivered pages is returned.
        if (mReaderFragment != null && mReaderFragment.getPageCollection() != null) {
            return mReaderFragment.getPageCollection();
        }
        return mCurrentEdition;
    }

    public BaseReaderPage getCurrentPage() {
        return mReaderFragment != null ? mReaderFragment.getCurrentPage() : null;
    }

    /**
     * True only once a fragment is set and holds its pages.
     */
    public boolean isReaderReady() {
        return mReaderFragment != null && mReaderFragment.getPageCollection() != null;
    }

    protected int getReaderFragmentTarget() {
        return R.id.reader_fragment_target;
    }

    /** The preference that remembers the last page read of each edition. */
    protected String getEditionPrefsKey() {
        return "edition_openedpages";
    }

    protected String getRenewEditionFileName() {
        return "renewal_containerfilename";
    }

    /** The address of what the reader shows: the current page's url. */
    protected String getContentUrl() {
        BaseReaderPage page = getCurrentPage();
        return page != null ? page.getUrl() : null;
    }

    /** Whether the page read last is remembered for the next opening of the edition. */
    protected boolean savePSConfig() {
        return true;
    }

    /**
     * The key is the prefs key, an underscore and the guid, e.g. guid "e1" reads
     * "edition_openedpages_e1"; -1 comes back when saving is off, the guid is null, nothing is
     * stored or reading fails.
     */
    protected int getLastViewedPage(String editionGuid) {
        try {
            if (savePSConfig() && editionGuid != null) {
                return ReaderPreferences.getUserPrefs().getInt(getEditionPrefsKey() + "_" + editionGuid, -1);
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return -1;
    }

    protected void saveLastViewedPage() {
        try {
            BaseReaderPage page = getCurrentPage();
            PageCollection edition = getCurrentEdition();
            // Writes the current page's number under the same key getLastViewedPage reads, only
            // when a page, an edition and its guid are known.
            if (savePSConfig() && page != null && edition != null && edition.getEditionGuid() != null) {
                ReaderPreferences.getUserPrefs().edit().putInt(getEditionPrefsKey() + "_" + edition.getEditionGuid(), page.getPageNum()).apply();
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Wraps one action and its state into one-element lists for onStateChanged; if either is null
     * both lists stay empty and onStateChanged still runs.
     */
    protected void handleSingleAction(Action action, PSConfigItemState.ITEM_STATE state) {
        ArrayList<Action> actions = new ArrayList<>();
        ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
        if (action != null && state != null) {
            actions.add(action);
            states.add(state);
        }
        onStateChanged(actions, states);
    }

    protected void onContentException(ContentException exception) {
        ReaderManager.reportError(exception);
    }

    @Override
    public void onBackPressed() {
        // The reader fragment is the bottom back-stack entry; popping it would leave an empty
        // container, so with one entry or none the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

}
