/*
 * Runs the reader screen on top of the inherited reader container. It registers with the action
 * manager in setupComponents and unregisters in onDestroy, so reader actions reach handleAction
 * while it lives. Each handled action either returns true at once or falls through to the parent's
 * handleAction; page changes refresh the bars' bookmark items and save the last page. Content
 * loading shows the bars and starts the hide timer, and page taps toggle them. Back presses close
 * the drawer, the floating menu and the page browser in that order before leaving.
 */
package com.sollario.reader_sdk.activity.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.FragmentHolderActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.menu.PSFloatingMenu;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.component.menu.PSMenuFAB;
import com.sollario.reader_sdk.component.menu.PSMenuHelper;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The reader host: the reader fragment between the header and footer bars, the settings drawer,
 * the floating menu and the page browser. It answers the reader's actions (page changes, page
 * browser, print, share, bookmark, menus) and hides the bars after a while when so configured.
 */
public class PSReaderContainerActivity extends ReaderContainerActivity implements PSPdfPageFragment.PageTapListener {

    protected PSMenuDrawer mMenuDrawer;
    protected PSMenuHelper mMenuHelper;
    protected PSMenuFAB mMenuFAB;
    protected PSFloatingMenu mFloatingMenu;
    /**
     * Subclasses can clear this to switch off timed hiding; checkForAutoHideNavBars then posts
     * nothing.
     */
    protected boolean mHideNavBarsAfterDuration = true;
    protected boolean mBackBtnInHeaderToolbar;
    protected boolean mBackBtnInFooterToolbar;
    /**
     * Both dialog flags come from the VISIBILITY param of their visibility actions in
     * handleAction.
     */
    protected boolean isFontAdjusterDialogVisible;
    protected boolean isTTSDialogVisible;
    protected ISecurityCheckListener mLoginListener;
    protected ISecurityCheckListener mRegistrationListener;
    /**
     * Per-menu item states keyed by string; setupMenu passes this same map to the PSMenuHelper it
     * builds.
     */
    protected final Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> mMenuStates = new HashMap<>();
    /**
     * Hides both bars, passing isOverlayMode() as gone, and records them as hidden so the next
     * page tap shows them.
     */
    protected final Runnable mAutoHideNavBars = () -> {
        hideNavBar(isOverlayMode());
        hideFooterNavBar(isOverlayMode());
        mNavBarsAreVisible = false;
    };

    public PSReaderContainerActivity() {
        super();
    }

    @Override
    protected int getLayout() {
        return R.layout.ps_activity_reader;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mMenuDrawer = findViewById(R.id.menu_drawerLayout);
        mMenuFAB = findViewById(R.id.menu_fab);
        mFloatingMenu = findViewById(R.id.menu_fab_floatingMenu);
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        try {
            // Registration comes before menu setup; if the manager is not set up, the throw also
            // skips the menu and goes to onContentException.
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
            setupMenu();
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected void setupMenu() {
        IConfigMenu menuConfig = getConfigMenu();
        if (menuConfig != null) {
            // Without a menu config mMenuHelper stays null.
            mMenuHelper = getMenuDrawerHelper(menuConfig, mMenuStates);
        }
        PSConfigFloatingMenu floatingMenu = getConfigFloatingMenu();
        if (mFloatingMenu != null && mMenuFAB != null) {
            // The FAB is shown only when the floating menu has at least one item; the menu itself
            // always starts hidden.
            boolean hasItems = floatingMenu != null && floatingMenu.items != null && !floatingMenu.items.isEmpty();
            mFloatingMenu.setup(floatingMenu);
            mFloatingMenu.setVisibility(View.GONE);
            mMenuFAB.setFloatingMenu(mFloatingMenu);
            mMenuFAB.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        }
    }

    protected IConfigMenu getConfigMenu() {
        return null;
    }

    protected PSMenuHelper getMenuDrawerHelper(IConfigMenu menuConfig, Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> menuStates) {
        return new PSMenuHelper(menuConfig, menuStates);
    }

    protected PSConfigFloatingMenu getConfigFloatingMenu() {
        return null;
    }

    @Override
    protected PSConfigGenericReaderSettings getConfigSettings() {
        try {
            // A missing config, reader or settings yields null, which the callers treat as
            // defaults.
            return getConfig().getReader().getSettings();
        } catch (Throwable t) {
            return null;
        }
    }

    protected boolean isOverlayMode() {
        PSConfigGenericReaderSettings settings = getConfigSettings();
        // With no settings, overlay mode is assumed, so auto-hidden bars are hidden with gone
        // true.
        return settings == null || settings.navbarOverlayMode;
    }

    @Override
    protected IConfigNavigationBar getConfigHeaderNavBar() {
        return getConfigNavBar(true);
    }

    @Override
    protected IConfigNavigationBar getConfigFooterNavBar() {
        return getConfigNavBar(false);
    }

    protected IConfigNavigationBar getConfigNavBar(boolean isHeader) {
        return null;
    }

    @Override
    protected boolean shouldOpenPageBrowserOnFirstLoad(com.sollario.reader_sdk.component.object.content.ReaderEdition edition) {
        PSConfigGenericReaderSettings settings = getConfigSettings();
        // The page browser opens on first load only when settings exist and ask for it.
        return settings != null && settings.pageBrowserOnLaunch;
    }

    @Override
    protected void onContentLoaded() {
        super.onContentLoaded();
        // Each content load shows the bars and restarts the hide timer.
        showNavBars();
        checkForAutoHideNavBars();
    }

    @Override
    public boolean handleAction(Action action) {
        try {
            // Actions without a name are left unclaimed and do not reach the parent's handler.
            if (action == null || action.getName() == null) {
                return false;
            }
            HashMap<Action.ActionParam, Object> params = action.getParams();
            switch (action.getName()) {
                case PAGE_CHANGED:
                    // Bookmark items are refreshed for the new page; this case breaks, so the
                    // parent also sees PAGE_CHANGED.
                    refreshControls(getCurrentPage(), null, null);
                    saveLastViewedPage();
                    break;
                case OPEN_PAGEBROWSER:
                    if (mReaderFragment != null) {
                        mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                    }
                    return true;
                case FONT_ADJUSTER_VISIBILITY_CHANGED:
                    // Integer.valueOf(...).equals avoids unboxing a null: a missing or non-Integer
                    // param gives false.
                    isFontAdjusterDialogVisible = Integer.valueOf(View.VISIBLE).equals(params.get(Action.ActionParam.VISIBILITY));
                    break;
                case TTS_DIALOG_VISIBILITY_CHANGED:
                    isTTSDialogVisible = Integer.valueOf(View.VISIBLE).equals(params.get(Action.ActionParam.VISIBILITY));
                    break;
                case TOGGLE_MENU:
                case SETTINGS:
                    if (mMenuDrawer != null) {
                        // TOGGLE_MENU and SETTINGS both toggle the drawer, and both are claimed
                        // even when no drawer exists.
                        if (mMenuDrawer.isDrawerOpen()) {
                            mMenuDrawer.closeDrawer();
                        } else {
                            mMenuDrawer.openDrawer();
                        }
                    }
                    return true;
                case PRINT_PAGE: {
                    Fragment page = getCurrentPageFragment();
                    if (page instanceof PageFragment) {
                        ((PageFragment) page).printPage(null);
                    }
                    return true;
                }
                case SHARE_PAGE: {
                    BaseReaderPage page = getCurrentPage();
                    if (page != null) {
                        // The page name is passed twice; the reader fragment's view is passed only
                        // when the reader is a Fragment.
                        ReaderManagerInstance.getInstance().getSharingManager().share(this, page.getName(), page.getName(), getContentUrl(), mReaderFragment instanceof Fragment ? ((Fragment) mReaderFragment).getView() : null);
                    }
                    return true;
                }
                case BOOKMARK_ADD:
                case BOOKMARK_REMOVE:
                    // Add and remove make the same toggleBookmark call with the current page and
                    // edition.
                    ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(getCurrentPage(), getCurrentEdition(), true, null);
                    return true;
                case LOGIN_SUCCESS:
                    if (mLoginListener != null) {
                        mLoginListener.success();
                    }
                    break;
                case LOGIN_FAILED:
                    if (mLoginListener != null) {
                        // A failed login reaches the listener as a FAILED_ACCESS_CHECK exception.
                        mLoginListener.failed(new ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, TAG));
                    }
                    break;
                case REGISTER_ACTION:
                    if (mRegistrationListener != null) {
                        mRegistrationListener.success();
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            // After an error the action still falls through to the parent's handleAction below.
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return super.handleAction(action);
    }

    protected Fragment getCurrentPageFragment() {
        if (mReaderFragment == null || mReaderFragment.getPagesAdapter() == null) {
            return null;
        }
        // Asks the pages adapter for the fragment at the current index; null when there is no
        // reader or adapter yet.
        return mReaderFragment.getPagesAdapter().getItem(mReaderFragment.getCurrentPageIndex());
    }

    /** The bookmark state of the page just shown, for the bars' bookmark items. */
    protected ActionStateHolder createPageChangedActions(Action action, HashMap<Action.ActionParam, Object> params) {
        // The flag is true only when the IS_BOOKMARKED_STATE param holds an ITEM_STATE; a null map
        // or a missing param gives false.
        return new ActionStateHolder(action, params != null && params.get(Action.ActionParam.IS_BOOKMARKED_STATE) instanceof PSConfigItemState.ITEM_STATE);
    }

    /** Updates the bars for the page shown (its bookmark state), adding the given actions and states. */
    protected void refreshControls(BaseReaderPage page, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        try {
            // Caller lists are appended to in place when given, so the caller sees the bookmark
            // entries added.
            ArrayList<Action> allActions = actions != null ? actions : new ArrayList<>();
            ArrayList<PSConfigItemState.ITEM_STATE> allStates = states != null ? states : new ArrayList<>();
            if (page != null) {
                // Both bookmark actions get one state: a bookmarked page with no extra actions
                // gives [BOOKMARK_ADD, BOOKMARK_REMOVE] with [ACTIVE, ACTIVE], an unbookmarked one
                // [DEFAULT, DEFAULT].
                PSConfigItemState.ITEM_STATE bookmarked = page.isBookmarked() ? PSConfigItemState.ITEM_STATE.ACTIVE : PSConfigItemState.ITEM_STATE.DEFAULT;
                allActions.add(new Action(Action.ActionName.BOOKMARK_ADD, TAG));
                allStates.add(bookmarked);
                allActions.add(new Action(Action.ActionName.BOOKMARK_REMOVE, TAG));
                allStates.add(bookmarked);
            }
            // Runs even with no page, then with empty lists or only the caller's entries.
            onStateChanged(allActions, allStates);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected void showNavBars() {
        showNavBar();
        showFooterNavBar();
        mNavBarsAreVisible = true;
    }

    protected void cancelAutoHideNavBars() {
        mUiHandler.removeCallbacks(mAutoHideNavBars);
    }

    /** Hides the bars after the configured number of seconds (-999 or less than 1: never). */
    protected void checkForAutoHideNavBars() {
        PSConfigGenericReaderSettings settings = getConfigSettings();
        // Any pending hide is dropped first, so repeated calls leave at most one timer.
        cancelAutoHideNavBars();
        if (mHideNavBarsAfterDuration && settings != null && settings.autoHideNavBars > 0) {
            // Seconds become milliseconds as a long: autoHideNavBars 5 posts the hide after 5000
            // ms, and the long literal keeps the product from overflowing int.
            mUiHandler.postDelayed(mAutoHideNavBars, settings.autoHideNavBars * 1000L);
        }
    }

    /** A tap on a page shows the bars, or hides them when shown. */
    @Override
    public void onPageTapped() {
        // A pending hide is cancelled; visible bars then hide at once through the same runnable,
        // otherwise they show and a new timer starts.
        cancelAutoHideNavBars();
        if (mNavBarsAreVisible) {
            mAutoHideNavBars.run();
        } else {
            showNavBars();
            checkForAutoHideNavBars();
        }
    }

    public boolean isPageBrowserVisible() {
        // Counts both the reader's own page browser and any fragment placed in the page browser
        // container.
        return (mReaderFragment != null && mReaderFragment.isPageBrowserVisible())
                || getSupportFragmentManager().findFragmentById(R.id.pageBrowser_container) != null;
    }

    /** Closes the page browser, or the custom view shown in its place. */
    protected void hidePageBrowser(String customView) {
        Fragment custom = getSupportFragmentManager().findFragmentById(R.id.pageBrowser_container);
        if (custom != null) {
            // commitAllowingStateLoss lets the removal go through after the activity state is
            // saved, where commit would throw.
            getSupportFragmentManager().beginTransaction().remove(custom).commitAllowingStateLoss();
        }
        if (mReaderFragment != null) {
            mReaderFragment.hidePageBrowser();
        }
    }

    /** Opens a fragment, named by its class, in a FragmentHolderActivity. */
    protected void loadFragmentHolder(Activity activity, String fragmentClass, String title, Bundle bundle) {
        Intent intent = new Intent(activity, FragmentHolderActivity.class);
        if (bundle != null) {
            // Caller extras go in first, so the class name and title set next override any keys of
            // the same name.
            intent.putExtras(bundle);
        }
        intent.putExtra(FragmentHolderActivity.ARG_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(FragmentHolderActivity.ARG_FRAGMENT_TITLE, title);
        activity.startActivity(intent);
    }

    public void setLoginListener(ISecurityCheckListener listener) {
        mLoginListener = listener;
    }

    public void setRegistrationListener(ISecurityCheckListener listener) {
        mRegistrationListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Each back press closes one layer: the drawer first, then the floating menu, then the
        // page browser; the activity goes back only when all are closed.
        if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
            mMenuDrawer.closeDrawer();
        } else if (mFloatingMenu != null && mFloatingMenu.getVisibility() == View.VISIBLE) {
            mFloatingMenu.setVisibility(View.GONE);
        } else if (isPageBrowserVisible()) {
            hidePageBrowser("PageBrowser");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending hide is cancelled so the runnable does not run after destruction, and
        // unregistering stops further actions reaching this activity.
        cancelAutoHideNavBars();
        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onDestroy();
    }
}
