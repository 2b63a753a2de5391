/*
 * Hosts the popup reader on top of the shared reader container, adding a font adjuster and a
 * text-to-speech (TTS) panel. Actions arrive through handleAction, which toggles either panel,
 * keeps or closes TTS on page changes, and passes everything else to the superclass. TTS data for
 * the visible page is parsed once per share link and cached in ttsDataMap; playback, seeking,
 * saving and nav-bar highlighting all read it through getTTsData. Visibility changes are broadcast
 * as actions on the shared action manager, and the pause, destroy and close paths ask
 * TTSPlayerFactory's integration policy whether playback stops. setupViews must run before the TTS
 * and font-adjuster paths, because it fills audioManager, mFontAdjuster, mTTSViewProvider and
 * ttsPlayer.
 */
package com.sollario.reader_sdk.activity.popups;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.text_to_speech.ITTSCallback;
import com.sollario.reader_sdk.component.text_to_speech.ITTSViewProvider;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataList;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayerFactory;
import com.sollario.reader_sdk.component.text_to_speech.TTSViewFactory;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own action listener, TTS UI callback and player callback. It hands itself to the
 * view factory and to the player lookup in setupViews, so the provider and the player call back
 * into togglePlayback, onSeekBarChanged, onParagraphChange and the other overrides below.
 */
public abstract class PopupContainerActivity extends PSReaderContainerActivity implements IActionListener, ITTSCallback, TTSPlayer.TTSPlayerCallback {
    protected static final String TAG = "PS_PopupContainerActivity";
    /**
     * Keyed in getTTsData by BufferedDiskBasedCache.getFilenameForKey of a popup's share link,
     * while onParagraphChange reads it with the id the player reports. A null parse result can be
     * stored, but lookups treat null as missing, so parsing is tried again on the next call.
     */
    protected Map<String, TTSData> ttsDataMap = new HashMap<>();
    /**
     * Filled in setupArguments from the "arg_pageId" extra, or from the initial content options'
     * pageId when that extra is absent.
     */
    protected String mPopupId;
    /**
     * Looked up in setupViews and released and nulled in onDestroy, so every use checks it for
     * null first.
     */
    protected FontAdjusterView mFontAdjuster;
    /**
     * Obtained from ReaderManagerInstance in setupViews. onDestroy always drops this reference,
     * but it stops playback only when the integration policy asks for that.
     */
    protected TTSPlayer ttsPlayer;
    protected ITTSViewProvider mTTSViewProvider; // Generic TTS view provider
    /**
     * Set in setupViews. requestAudioFocus calls it directly and releaseAudioFocus checks it for
     * null.
     */
    protected AudioManager audioManager = null;
    /**
     * Rebuilt on every requestAudioFocus call, with media usage and speech content type.
     */
    protected AudioAttributes audioAttributes = null;
    /**
     * Stays null until the first requestAudioFocus call, so releaseAudioFocus does nothing before
     * any playback has been requested.
     */
    protected AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;
    /**
     * Rebuilt on each requestAudioFocus call. Focus is given back through the listener, not
     * through this request.
     */
    protected AudioFocusRequest audioFocusRequest;

    /**
     * Cases that return true consume the action here. Cases that break, and any thrown error, fall
     * through to super.handleAction, so page changes, edition loads and TTS visibility toggles are
     * seen by both this class and the superclass.
     */
    @Override
    public boolean handleAction(Action action) {
        try {
            if (action != null) {
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                PSConfigItemState.ITEM_STATE mState = PSConfigItemState.ITEM_STATE.DEFAULT;
                if ((params != null) && (params.get(Action.ActionParam.STATE) instanceof PSConfigItemState.ITEM_STATE)) {
                    mState = (PSConfigItemState.ITEM_STATE) params.get(Action.ActionParam.STATE);
                }
                switch (action.getName()) {
                    case FONT_ADJUSTER:
                        handleFontAdjuster(actionName, params);
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_SAVED_POPUPS:
                        openSavedPopups();
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case CLOSE_VIEW:
                        onBackPressed();
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case OPEN_NEXT_PAGE:
                    case OPEN_PREVIOUS_PAGE:
                        Log.d(TAG, "Action: " + actionName);
                        break;
                    // Whether TTS survives a page turn depends on the provider's persistence flag
                    // and its current visibility. If either is false, onClose hides both panels
                    // and, depending on the policy, stops playback.
                    case PAGE_CHANGED:
                        // Preserve TTS if the provider wants persistence and the UI is visible
                        if (mTTSViewProvider != null &&
                                mTTSViewProvider.shouldPersistDuringPageNavigation() &&
                                mTTSViewProvider.isTTSVisible()) {
                            Log.d("TTS_Flow", "PAGE_CHANGED: Preserving TTS (provider wants persistence and UI is visible)");
                            // The highlight is refreshed because the new page may or may not be
                            // the item the player is currently on.
                            updateNavBarHighlightForCurrentPlayback();
                            closeFontAdjuster();
                        } else {
                            Log.d("TTS_Flow", "PAGE_CHANGED: Closing TTS (provider allows closing or UI not visible)");
                            onClose();
                        }

                        // This runs only when the auto-hide setting is not -999. Any pending
                        // auto-hide is cancelled first, then the bars are shown, the flag is set
                        // and the check is re-armed, so the bars stay visible for a full interval
                        // after each page change.
                        if (getConfigSettings() != null && getConfigSettings().autoHideNavBars != -999) {
                            cancelAutoHideNavBars();
                            showNavBars();
                            mHideNavBarsAfterDuration = true;
                            checkForAutoHideNavBars();
                        }
                        break;
                    case TOGGLE_TTS_DIALOG:
                        handleTextToSpeech(actionName, params);
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case EDITION_LOADED:
                        // Refreshed here because pages exist only once an edition is loaded, so
                        // getTTsData can now resolve the current page.
                        updateNavBarHighlightForCurrentPlayback();
                        break;
                    case OPEN_PAGEBROWSER:
                        // This is consumed even when there is no reader fragment to show the
                        // browser in.
                        if (mReaderFragment != null) {
                            mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                        }
                        return true;
                    case TTS_TOGGLE_VISIBILITY:
                        Object objVis = action.getParam(Action.ActionParam.VISIBILITY);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return super.handleAction(action);
    }

    /**
     * Defaults are built only when no initial options were supplied: page type "popup" and the
     * popups fragment class from the class manager. super.loadContent runs even if building them
     * failed.
     */
    @Override
    public void loadContent() {
        try {
            if (mInitialContentOptions == null) {
                mInitialContentOptions = new ContentOptions();
                mInitialContentOptions.pageType = "popup";
                mInitialContentOptions.fragmentClass = ReaderManagerInstance.getInstance().getClassManager().getPopupsClass();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.loadContent();
    }

    @Override
    public void onBackPressed() {
        // Back presses close one layer at a time. A visible font adjuster is hidden first.
        // Otherwise a visible TTS panel gets the first chance to consume the press. Only when
        // neither applies, or the provider declines, does the activity's normal back handling run.
        try {
            if (mFontAdjuster != null && mFontAdjuster.getVisibility() == View.VISIBLE) {
                mFontAdjuster.hideView();
                // The GONE broadcast lets other listeners follow the adjuster's new state.
                handleFontAdjusterDialogAction(View.GONE);
            } else {
                // Check if TTS is visible
                if (mTTSViewProvider != null && mTTSViewProvider.isTTSVisible()) {
                    // Let ITTSViewProvider handle back press
                    boolean handledByTTSProvider = mTTSViewProvider.onBackPressed();
                    if (!handledByTTSProvider) {
                        // If TTSViewProvider didn't handle it, call super
                        super.onBackPressed();
                    }
                    // Otherwise, assume ITTSViewProvider handled it
                } else {
                    // If TTS is not visible, let super handle it
                    super.onBackPressed();
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void setupViews() {
        // This runs first so the layout exists before findViewById and the placeholder swap below.
        super.setupViews();

        try {
            // requestAudioFocus uses this manager without a null check, so it must be set before
            // any playback is requested.
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            mFontAdjuster = findViewById(R.id.fontadjusterView);
            // The provider is created before the player is fetched, so when updateTtsLayout hides
            // the new view through closeTTS during first setup, ttsPlayer is still null and no
            // stop is issued.
            initializeTTSViewProvider();
            ttsPlayer = ReaderManagerInstance.getInstance().getTtsPlayer(this);
            // This runs last because it needs both the player and the provider.
            updateNavBarHighlightForCurrentPlayback();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Shows the TTS nav state only when the player's current id equals the id of the current
     * page's TTS data; the match is by id alone. For example, player on "a" and page data "a"
     * gives VISIBLE; page data "b", no player, or no current id gives GONE.
     */
    public void updateNavBarHighlightForCurrentPlayback() {
        try {
            String currentId = ttsPlayer != null ? ttsPlayer.getCurrentId() : null;
            boolean playerPlaying = ttsPlayer != null && ttsPlayer.isPlaying();
            TTSData currentData = getTTsData();
            boolean shouldShow = currentId != null && currentData != null && currentData.getId().equals(currentId);
            if (shouldShow) {
                // Highlight the current playback
                handleTTSDialogAction(View.VISIBLE);
                handleTTSToggleVisibleAction(View.VISIBLE);
            } else {
                // No highlight, normal appearance
                handleTTSDialogAction(View.GONE);
                handleTTSToggleVisibleAction(View.GONE);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Both factory arguments are this activity. The provider's view then replaces the layout
     * placeholder. If creation fails, the error is reported and mTTSViewProvider may stay null,
     * which later paths check.
     */
    protected void initializeTTSViewProvider() {
        try {
            mTTSViewProvider = TTSViewFactory.getInstance().createTTSViewProvider(this, this);
            View ttsView = mTTSViewProvider.getView();
            addTTSViewToLayout(ttsView);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Swaps the R.id.textToSpeechView placeholder for the provider's view at the same child index,
     * so sibling order, and with it drawing order, is kept. If the placeholder is missing or has
     * no ViewGroup parent, the TTS view is never attached.
     */
    protected void addTTSViewToLayout(View ttsView) {
        try {
            View placeholderView = findViewById(R.id.textToSpeechView);
            if (placeholderView != null && placeholderView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) placeholderView.getParent();
                int index = parent.indexOfChild(placeholderView);
                parent.removeView(placeholderView);

                // Set correct layout params based on parent type
                updateTtsLayout(parent, ttsView);

                parent.addView(ttsView, index);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Fits the TTS view's layout params to the parent type and anchors it below
     * R.id.navigationBar. Params of the matching type are reused with their width. Otherwise new
     * params are made with MATCH_PARENT width, keeping any existing height or falling back to
     * WRAP_CONTENT. The view always ends this method hidden.
     */
    protected void updateTtsLayout(ViewGroup parent, View ttsView) {
        try {
            // Get current layout params or create new ones
            ViewGroup.LayoutParams currentParams = ttsView.getLayoutParams();

            if (parent instanceof androidx.constraintlayout.widget.ConstraintLayout) {
                // Handle ConstraintLayout parent
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params;

                if (currentParams instanceof androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
                    params = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) currentParams;
                } else {
                    // Create new params with proper height
                    int height = (currentParams != null) ? currentParams.height :
                            ViewGroup.LayoutParams.WRAP_CONTENT;
                    params = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                }

                // Place below the navigation bar, spanning the parent's width
                params.topToBottom = R.id.navigationBar;
                params.startToStart = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;

                ttsView.setLayoutParams(params);

            } else if (parent instanceof RelativeLayout) {
                // Handle RelativeLayout parent
                RelativeLayout.LayoutParams params;

                if (currentParams instanceof RelativeLayout.LayoutParams) {
                    params = (RelativeLayout.LayoutParams) currentParams;
                } else {
                    // The same height rule as the ConstraintLayout branch applies here.
                    int height = (currentParams != null) ? currentParams.height :
                            ViewGroup.LayoutParams.WRAP_CONTENT;
                    params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                }

                // Place below the navigation bar, aligned to both parent edges
                params.addRule(RelativeLayout.BELOW, R.id.navigationBar);
                // Aligning to both parent edges stretches the view across the parent when it
                // reuses params whose width is not MATCH_PARENT.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ttsView.setLayoutParams(params);

            } else {
                // Handle other parent types or fallback
                if (currentParams != null) {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            currentParams.height);
                    ttsView.setLayoutParams(params);
                } else {
                    ttsView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            // Initially hide the TTS view
            ttsView.setVisibility(View.INVISIBLE);
            hideTTSView();

        } catch (Throwable e) {
            // Errors here are only printed, not reported through ReaderManager.
            e.printStackTrace();
        }
    }

    @Override
    protected String getEditionPrefsKey() {
        // Returns a fixed key that the superclass reads through this override.
        return "edition_openedarticles";
    }

    @Override
    protected String getRenewEditionFileName() { return "renewal_popupcontainerfilename"; }
    @Override
    protected String getContentUrl() {
        try {
            if(mReaderFragment != null) {
                int pos = mReaderFragment.getCurrentPageIndex();
                Fragment fragment = mReaderFragment.getPagesAdapter().getItem(pos);
                if (fragment instanceof PopupPageFragment) {
                    PopupContentObject pco = ((PopupPageFragment) fragment).getPopupContentObject();
                    if (pco != null) {
                        return pco.getShareLink();
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return super.getContentUrl();
    }

    /**
     * Opens the saved-popups screen for this edition with "arg_page_type" set to "popup". The
     * current edition and its guid go through the courier manager only when one exists. If the
     * reader fragment is null while a courier manager exists, the error is reported and nothing is
     * launched.
     */
    protected void openSavedPopups() {
        try {
            Intent savedArticlesIntent = new Intent(this, ReaderManagerInstance.getInstance().getClassManager().getSavedPopupsClass());
            if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                String editionGuid = mReaderFragment.getPageCollection().getEditionGuid();
                ReaderManagerInstance.getInstance().getCourierManager().passObjectViaIntent(savedArticlesIntent, mCurrentEdition, editionGuid);
            }
            savedArticlesIntent.putExtra("arg_page_type", "popup");
            // Request code 10009 lets a result handler tell this launch apart from others.
            startActivityForResult(savedArticlesIntent, 10009);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    protected PSConfigFloatingMenu getConfigFloatingMenu() {
        try {
            // Returns the articles floating menu from the config manager, or null after a reported
            // error.
            return ReaderManagerInstance.getInstance().getConfigManager().getArticlesFloatingMenu();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    @Override
    public void setupArguments() {
        // The superclass runs first so mInitialContentOptions is in place for the fallback below.
        // The intent extra takes precedence over the options' pageId.
        super.setupArguments();
        try {
            Intent i = getIntent();
            if (i != null) {
                Bundle extras = i.getExtras();
                if (extras != null) {
                    mPopupId = extras.getString("arg_pageId");
                }
            }
            if (mPopupId == null && mInitialContentOptions != null) {
                mPopupId = mInitialContentOptions.pageId;
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Toggles the adjuster; the action name and params are not used. Opening goes through
     * hideTTSView, so the TTS panel is closed first and, under a stopping policy, playback stops
     * too. The two panels are never opened together this way.
     */
    protected void handleFontAdjuster(Action.ActionName action, HashMap<Action.ActionParam, Object> objectHashMap) {
        try {
            if(mFontAdjuster != null) {
                if (mFontAdjuster.isHidden()) {
                    hideTTSView();
                    mFontAdjuster.showView();
                    handleFontAdjusterDialogAction(View.VISIBLE);
                } else {
                    mFontAdjuster.hideView();
                    handleFontAdjusterDialogAction(View.GONE);
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Toggles the TTS panel. A visible panel with nothing playing is closed. In every other case
     * the current page's data is shown: when nothing is playing, when the panel is hidden, or when
     * another item is playing. Nothing happens without a provider, and only a warning is logged
     * when the page has no TTS data.
     */
    protected void handleTextToSpeech(Action.ActionName action, HashMap<Action.ActionParam, Object> objectHashMap) {
        try {
            Log.d("TTS_Flow", "handleTextToSpeech called, mTTSViewProvider: " +
                    (mTTSViewProvider != null ? mTTSViewProvider.getClass().getSimpleName() : "null"));

            if (mTTSViewProvider != null) {
                // DETERMINE: Do we have audio playing for ANY article?
                boolean hasAudioPlaying = (ttsPlayer != null && ttsPlayer.isPlaying()) ||
                        (mTTSViewProvider != null && mTTSViewProvider.isAudioPlaying());

                Log.d("TTS_Flow", "TTS visible: " + mTTSViewProvider.isTTSVisible() +
                        ", audio playing: " + hasAudioPlaying);

                // Check if TTS is visible AND no audio is playing - go to OFF state
                if (mTTSViewProvider.isTTSVisible() && !hasAudioPlaying) {
                    Log.d("TTS_Flow", "Hiding TTS UI");
                    mTTSViewProvider.hideTTS();
                    // onClose also hides the font adjuster and releases audio focus through
                    // closeTTS.
                    onClose();
                } else {
                    // Handle the three other cases:
                    // 1. Not visible and starting fresh
                    // 2. Visible and playing THIS article  
                    // 3. Visible and playing PREVIOUS article

                    TTSData ttsData = getTTsData();
                    if (ttsData != null) {
                        Log.d("TTS_Flow", "TTSData found: " + ttsData.getTitle() +
                                ", calling showTTS with provider: " + mTTSViewProvider.getClass().getSimpleName());

                        // Determine the current article we're playing
                        String currentArticleId = ttsPlayer != null ? ttsPlayer.getCurrentId() : null;
                        // Example: player on "a" and this page "a" while playing gives true; this
                        // page "b" gives false.
                        boolean isPlayingThisArticle = hasAudioPlaying && ttsData.getId().equals(currentArticleId);

                        Log.d("TTS_Flow", "Current article ID: " + ttsData.getId() +
                                ", playing ID: " + currentArticleId +
                                ", match: " + isPlayingThisArticle);

                        // Only add to player if this is a different article or nothing is playing
                        boolean persist = false;
                        // A failure asking the provider leaves persist false, so the item is
                        // queued as for a non-persisting provider.
                        try {
                            persist = mTTSViewProvider.shouldPersistDuringPageNavigation();
                        } catch (Throwable e) {
                        }
                        if (!persist) {
                            // With a non-persisting provider, the page's data is queued at index
                            // -1 unless it is already the playing item. For example, playing "a"
                            // on page "b" queues "b"; playing "a" on page "a" queues nothing.
                            if (!hasAudioPlaying || !ttsData.getId().equals(currentArticleId)) {
                                ttsPlayer.addItem(-1, ttsData);
                            }
                        }

                        // Show the TTS UI
                        mTTSViewProvider.showTTS(ttsData);
                        // The bookmark icon mirrors whether the TTS manager already has this
                        // item's audio saved.
                        mTTSViewProvider.setBookMarked(ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId()));
                        // The adjuster is hidden so the two panels do not overlap.
                        hideFontAdjusterView();

                        // Set navbar states based on which article we're playing
                        if (!hasAudioPlaying || isPlayingThisArticle) {
                            Log.d("TTS_Flow", "Updating nav bar state - playing current article or starting new TTS");
                            handleTTSDialogAction(View.VISIBLE);
                            handleTTSToggleVisibleAction(View.VISIBLE);
                        } else {
                            Log.d("TTS_Flow", "Not updating nav bar state - playing different article");
                        }
                    } else {
                        Log.w("TTS_Flow", "No TTSData available");
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Wraps closeTTS so callers get a separate error report for this path.
     */
    protected void hideTTSView() {
        try {
            closeTTS();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void hideFontAdjusterView() {
        try {
            // The isHidden check avoids sending a GONE broadcast when the adjuster is already
            // hidden.
            if (mFontAdjuster != null && !mFontAdjuster.isHidden()) {
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Returns the TTS data for the current page, parsing it from the popup's content object on
     * first use and caching it under the share-link-derived key. Returns null when there is no
     * reader fragment, the page is not a PopupPageFragment, there is no content object, parsing
     * yields null, or an error is reported. Callers get the cached object itself, so changes to
     * it, such as position, persist.
     */
    protected TTSData getTTsData() {
        try {
            if(mReaderFragment != null) {
                int pos = mReaderFragment.getCurrentPageIndex();
                Fragment fragment = mReaderFragment.getPagesAdapter().getItem(pos);
                if (fragment instanceof PopupPageFragment) {
                    PopupContentObject pco = ((PopupPageFragment) fragment).getPopupContentObject();
                    if (pco != null) {
                        // The key is the cache filename for the share link. The same key is used
                        // to store and to return the entry, so repeat calls for one page return
                        // the same object.
                        if(ttsDataMap.get(BufferedDiskBasedCache.getFilenameForKey(pco.getShareLink())) == null) {
                            TTSData ttsd = TTSDataParser.parseTTSContent(pco);
                            if(ttsd != null) {
                                try {
                                    // When the parsed data has no image, the current page's
                                    // thumbnail URL is used if the page is a PopupPage with a
                                    // non-empty thumbnail.
                                    if (ttsd.getImage() == null || TextUtils.isEmpty(ttsd.getImage())) {
                                        BaseReaderPage readerPage = mReaderFragment.getCurrentPage();
                                        if (readerPage instanceof PopupPage) {
                                            PopupPage thisPage = (PopupPage) readerPage;
                                            if (thisPage.getThumbnailUrl() != null && !TextUtils.isEmpty(thisPage.getThumbnailUrl())) {
                                                ttsd.setImage(thisPage.getThumbnailUrl());
                                            }
                                        }
                                    }
                                } catch(Throwable e) {
                                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    contentException.setInternalException(e);
                                    ReaderManager.reportError(contentException);
                                }
                            }
                            ttsDataMap.put(BufferedDiskBasedCache.getFilenameForKey(pco.getShareLink()), ttsd);
                        }
                        return ttsDataMap.get(BufferedDiskBasedCache.getFilenameForKey(pco.getShareLink()));
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    /**
     * Broadcasts FONT_ADJUSTER_VISIBILITY_CHANGED with the action manager's default params, the
     * given visibility and the edition guid. A null current edition ends in a reported error with
     * no broadcast.
     */
    protected void handleFontAdjusterDialogAction(int visibility) {
        try {
            Action action = new Action(Action.ActionName.FONT_ADJUSTER_VISIBILITY_CHANGED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
            action.addParam(Action.ActionParam.VISIBILITY, visibility);
            action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    protected void handleTTSDialogAction(int visibility) {
        try {
            // Only trigger the action if the visibility would actually change
            if (mTTSViewProvider != null &&
                    ((mTTSViewProvider.isTTSVisible() && visibility != View.VISIBLE) ||
                            (!mTTSViewProvider.isTTSVisible() && visibility == View.VISIBLE))) {

                Action action = new Action(Action.ActionName.TTS_DIALOG_VISIBILITY_CHANGED, TAG);
                ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
                action.addParam(Action.ActionParam.VISIBILITY, visibility);
                action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
                // The touch-blocking action is sent only for providers that do not persist across
                // pages. Its FLAG is true when the panel becomes visible and false otherwise.
                if(!mTTSViewProvider.shouldPersistDuringPageNavigation()) {
                    Action blockingAction = new Action(Action.ActionName.BLOCK_READER_TOUCH_DIALOG, TAG);
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(blockingAction);
                    blockingAction.addParam(Action.ActionParam.FLAG, visibility == View.VISIBLE);
                    ReaderManagerInstance.getInstance().getActionManager().notify(blockingAction);
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Unlike handleTTSDialogAction, this always broadcasts, with no check for a change. Default
     * params come from the reader fragment, not the action manager, and are skipped when there is
     * no fragment.
     */
    protected void handleTTSToggleVisibleAction(int visibility) {
        try {
            Action action = new Action(Action.ActionName.TTS_TOGGLE_VISIBILITY, TAG);
            if (mReaderFragment != null) {
                mReaderFragment.addDefaultParams(action);
            }
            action.addParam(Action.ActionParam.VISIBILITY, visibility);
            action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The integration policy decides whether closing the reader stops playback. The
            // provider's onDestroy only runs on the stopping branch, but the player's callback and
            // both references are dropped either way.
            if(TTSPlayerFactory.getIntegrationPolicy().stopOnReaderDestroy()) {
                if (ttsPlayer != null) {
                    String id = ttsPlayer.getCurrentId();
                    ttsPlayer.stopTTS(id, true);
                    // The callback is cleared so the player stops calling into this activity once
                    // it is destroyed.
                    ttsPlayer.setTtsPlayerCallback(null); // Remove callback
                    ttsPlayer = null;
                }
                if (mTTSViewProvider != null) {
                    mTTSViewProvider.onDestroy();
                }
            } else {
                if (ttsPlayer != null) {
                    ttsPlayer.setTtsPlayerCallback(null); // Remove callback, playback goes on
                }
                ttsPlayer = null; //still set to null so we don't get listeners
            }

            // The adjuster is released and nulled in both policy branches.
            if (mFontAdjuster != null) {
                mFontAdjuster.onDestroy();
                mFontAdjuster = null;
            }

            // Focus is given back here only when the policy asks. Otherwise the focus request may
            // outlive this activity along with playback.
            if(TTSPlayerFactory.getIntegrationPolicy().releaseAudioFocusOnDestroy()){
                releaseAudioFocus();
            }

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        // This is a separate try so these broadcasts still run if the block above failed.
        // handleTTSDialogAction needs the provider, so it runs before mTTSViewProvider is nulled.
        try {
            handleTTSDialogAction(View.GONE);
            handleFontAdjusterDialogAction(View.GONE);
            mTTSViewProvider = null;
        } catch(Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onDestroy();
    }

    /**
     * Under a stop-on-pause policy, the current item is stopped (second argument false) and the
     * provider's views are reset. Whatever the policy, the hook still receives the player whenever
     * one is present, including right after it was stopped.
     */
    @Override
    protected void onPause() {
        try {
            // Get the integration policy
            TTSPlayerFactory.IntegrationPolicy policy = TTSPlayerFactory.getIntegrationPolicy();

            if(policy.stopOnReaderPause()) {
                if(ttsPlayer != null){
                    String id = ttsPlayer.getCurrentId();
                    ttsPlayer.stopTTS(id , false);
                }

                if (mTTSViewProvider != null) {
                    mTTSViewProvider.resetViews();
                }
            }
            
            // Let the policy handle pause behavior
            if (ttsPlayer != null) {
                policy.onReaderPauseHook(ttsPlayer, this);
            }

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onPause();
    }

    /**
     * Playing requests audio focus and starts the page's item only if focus is granted, then seeks
     * to the position kept on the cached data. Stopping stops that item by id. The TTS_TOGGLE_PLAY
     * broadcast carries the requested state whether or not focus was granted, and nothing happens
     * when the page has no TTS data.
     */
    @Override
    public void togglePlayback(boolean isPlay) {
        try {
            TTSData ttsData = getTTsData();
            if(ttsData != null) {
                if (isPlay) {
                    // Play just this item
                    requestAudioFocus(ttsData);
                    // The position comes from the cached TTSData object, which onParagraphChange
                    // updates as paragraphs advance.
                    ttsPlayer.seekTo(ttsData.getPosition());
                } else {
                    if(ttsPlayer != null) {
                        ttsPlayer.stopTTS(ttsData.getId(), false);
                    }
                }
                Action action = new Action(Action.ActionName.TTS_TOGGLE_PLAY, TAG);
                action.addParam(Action.ActionParam.FLAG, isPlay);
                action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Forwards the seek to the player for the current page's item, then broadcasts
     * TTS_SEEKBAR_CHANGED with the same progress value. Nothing happens when the page has no TTS
     * data.
     */
    @Override
    public void onSeekBarChanged(int progress) {
        try {
            TTSData ttsData = getTTsData();
            if (ttsData != null) {
                ttsPlayer.onSeekBarChange(ttsData.getId(), progress);
                
                Action action = new Action(Action.ActionName.TTS_SEEKBAR_CHANGED, TAG);
                action.addParam(Action.ActionParam.TTS_SEEK_VALUE, progress);
                action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Saves the page's audio when it is not saved yet and removes it when it is. The listener
     * reports the outcome, and both callbacks re-read the saved state instead of remembering which
     * operation was started.
     */
    @Override
    public void toggleAudioClick() {
        try {
            IContentManager.IContentListener  iContentListener = new IContentManager.IContentListener<IContent>() {

                @Override
                public void failed(ContentException exception) {
                    try {
                        TTSData ttsData = getTTsData();
                        if (ttsData != null) {
                            // Check if audio is currently saved to determine the action type
                            boolean isCurrentlySaved = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId());

                            String errorMessage;
                            if (isCurrentlySaved) {
                                // This was a removal attempt that failed
                                errorMessage = getString(R.string.ttsManager_removeAudioFailed);
                                PSLanguageTranslations psLanguageTranslations = PSLanguageTranslations.getInstance();
                                if (psLanguageTranslations != null) {
                                    // A non-empty translated string overrides the bundled string
                                    // resource; the same rule applies to each message below.
                                    if (psLanguageTranslations.textToSpeechAudioRemoveFailed != null && !TextUtils.isEmpty(psLanguageTranslations.textToSpeechAudioRemoveFailed)) {
                                        errorMessage = psLanguageTranslations.textToSpeechAudioRemoveFailed;
                                    }
                                }
                            } else {
                                // This was a save attempt that failed
                                errorMessage = getString(R.string.ttsManager_saveAudioFailed);
                                PSLanguageTranslations psLanguageTranslations = PSLanguageTranslations.getInstance();
                                if (psLanguageTranslations != null) {
                                    if (psLanguageTranslations.textToSpeechAudioSaveFailed != null && !TextUtils.isEmpty(psLanguageTranslations.textToSpeechAudioSaveFailed)) {
                                        errorMessage = psLanguageTranslations.textToSpeechAudioSaveFailed;
                                    }
                                }
                            }

                            // Display the appropriate error message
                            PSUtils.displayToast(PopupContainerActivity.this, errorMessage);
                        }
                        // The underlying exception is reported even when no TTS data could be
                        // resolved.
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(exception);
                        ReaderManager.reportError(contentException);
                    } catch (Throwable e) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                }

                @Override
                public void deliverContent(IContent content) {
                    try {
                        TTSData ttsData = getTTsData();
                        if (ttsData != null) {
                            // The state is read after the operation completed, so true means a
                            // save succeeded and false means a removal did.
                            boolean isSaved = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId());

                            // The bookmark update is posted to the UI thread through
                            // PSThreadManager and skipped if the provider has been released by
                            // then.
                            PSThreadManager.getInstance().submitOnUiThread(() -> {
                                if (mTTSViewProvider != null) {
                                    mTTSViewProvider.setBookMarked(isSaved);
                                }
                            });

                            String messageToDisplay;
                            Action.ActionName action;
                            PSLanguageTranslations psLanguageTranslations = PSLanguageTranslations.getInstance();
                            if (isSaved) {
                                action = Action.ActionName.TTS_SAVED;
                                messageToDisplay = getString(R.string.ttsManager_savedTTS);
                                if (psLanguageTranslations != null) {
                                    if (psLanguageTranslations.textToSpeechAudioSaved != null && !TextUtils.isEmpty(psLanguageTranslations.textToSpeechAudioSaved)) {
                                        messageToDisplay = psLanguageTranslations.textToSpeechAudioSaved;
                                    }
                                }
                            } else {
                                action = Action.ActionName.TTS_REMOVED;
                                messageToDisplay = getString(R.string.ttsManager_removedTTS);
                                if (psLanguageTranslations != null) {
                                    if (psLanguageTranslations.textToSpeechAudioRemoved != null && !TextUtils.isEmpty(psLanguageTranslations.textToSpeechAudioRemoved)) {
                                        messageToDisplay = psLanguageTranslations.textToSpeechAudioRemoved;
                                    }
                                }
                            }
                            PSUtils.displayToast(PopupContainerActivity.this, messageToDisplay);
                            // Listeners receive TTS_SAVED or TTS_REMOVED along with the item's
                            // data.
                            Action a = new Action(action, TAG);
                            a.addParam(Action.ActionParam.TTS_DATA, ttsData);
                            a.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                            ReaderManagerInstance.getInstance().getActionManager().notify(a);

                        }
                    } catch (Throwable e) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                }
            };
            TTSData ttsData = getTTsData();
            if(ttsData != null) {
                if (!ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId())) {
                    ReaderManagerInstance.getInstance().getTTSManager().saveTTSAudio(ttsData, iContentListener);
                } else {
                    ReaderManagerInstance.getInstance().getTTSManager().removeTTSAudio(ttsData.getId(), iContentListener);
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Requests every saved TTS item from the TTS manager and only logs the count or the failure
     * message.
     */
    public void getAllTTS() {
        try {
            IContentManager.IContentListener  savedTTSListener = new IContentManager.IContentListener<TTSDataList>() {
                @Override
                public void deliverContent(TTSDataList content) {
                    Log.e("Dana", "All saved TTS " + content.getTtsData().size());
                }

                @Override
                public void failed(ContentException e) {
                    Log.e("Dana", "ex  " + e.getMessage());
                }
            };
            ReaderManagerInstance.getInstance().getTTSManager().getAllSavedTTS(savedTTSListener);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onClose() {
        // The adjuster is closed first but only while TTS is hidden. closeTTS then hides the
        // adjuster in any case, so both panels end hidden.
        try {
            closeFontAdjuster();
            closeTTS();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Uses the same stopOnReaderDestroy flag as onDestroy. When it is set, the player stops and
     * the provider is reset. Otherwise only a visible panel is hidden and playback continues. In
     * both cases the adjuster is hidden and audio focus is released.
     */
    protected void closeTTS() {
        try {
            if(TTSPlayerFactory.getIntegrationPolicy().stopOnReaderDestroy()) {
                if (ttsPlayer != null) {
                    ttsPlayer.stopTTS();
                }
                if (mTTSViewProvider != null) {
                    if (mTTSViewProvider.isTTSVisible()) {
                        mTTSViewProvider.hideTTS();
                        handleTTSDialogAction(View.GONE);
                        handleTTSToggleVisibleAction(View.GONE);
                    }
                    // Reset TTS provider state
                    mTTSViewProvider.resetViews();
                }
            } else {
                // Just hide UI but keep playing, still handle UI state
                if (mTTSViewProvider != null) {
                    if (mTTSViewProvider.isTTSVisible()) {
                        mTTSViewProvider.hideTTS();
                        handleTTSDialogAction(View.GONE);
                        handleTTSToggleVisibleAction(View.GONE);
                    }
                }
            }
            if (mFontAdjuster != null && !mFontAdjuster.isHidden()) {
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            }
            releaseAudioFocus();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Hides a shown adjuster only while the TTS panel is hidden. Nothing is hidden when there is
     * no provider. For example, adjuster shown with TTS visible leaves the adjuster up.
     */
    protected void closeFontAdjuster() {
        try {
            if (mFontAdjuster != null && !mFontAdjuster.isHidden()) {
                if(mTTSViewProvider != null && !mTTSViewProvider.isTTSVisible()) {
                    mFontAdjuster.hideView();
                    handleFontAdjusterDialogAction(View.GONE);
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * The stored position is what togglePlayback seeks to on resume. The highlight is refreshed
     * because the player may have moved to another item.
     */
    @Override
    public void onParagraphChange(String id, int position) {
        try {
            if(ttsDataMap.get(id) != null) {
                ttsDataMap.get(id).setPosition(position);
            }
            if(mTTSViewProvider != null) {
                mTTSViewProvider.onParagraphProgressUpdate(id, position);
            }
            updateNavBarHighlightForCurrentPlayback();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Work is posted to the UI thread. Only a completed read resets the provider's views and
     * broadcasts TTS_PLAY_COMPLETES; false does nothing.
     */
    @Override
    public void onPageReadComplete(boolean isComplete) {
        try {
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                if(isComplete) {
                    try {
                        if (mTTSViewProvider != null) {
                            mTTSViewProvider.resetViews();

                            if(isComplete) {
                                Action action = new Action(Action.ActionName.TTS_PLAY_COMPLETES, TAG);
                                action.addParam(Action.ActionParam.FLAG, true);
                                action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                                ReaderManagerInstance.getInstance().getActionManager().notify(action);
                            }
                        }
                    } catch (Throwable e) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                }
            });
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Builds a fresh request for full, non-delayed media focus with speech content on each call,
     * and starts playback only when focus is granted at once. A denial plays nothing and reports
     * no error.
     */
    void requestAudioFocus(TTSData ttsData) {
        try {
            // The listener is kept in a field so releaseAudioFocus can give focus back with the
            // same listener.
            audioFocusChangeListener = focusChange -> {
                // Handle focus changes if needed
            };
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(false)
                    .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(audioFocusChangeListener)
                    .build();
            int response = audioManager.requestAudioFocus(audioFocusRequest);
            if (response == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if(ttsPlayer != null) {
                    ttsPlayer.play(ttsData);
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Gives focus back through the listener-based call. Before the first requestAudioFocus, the
     * listener is null and nothing happens.
     */
    void releaseAudioFocus(){
        try {
            if(audioManager != null && audioFocusChangeListener != null){
                audioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }
}
