/*
 * Replaces the platform toolbar with header and footer navigation bars. Subclasses supply their
 * configs through getConfigHeaderNavBar and getConfigFooterNavBar; the base returns null for both,
 * so the bars stay hidden until a subclass overrides them. setupToolbar, called from the base
 * onCreate, sets up each bar. With a config the bar is built, marked loaded, shown if
 * mNavBarsAreVisible is set, and onNavBarLoaded fires. Without one it is marked loaded and hidden.
 * Item states are later pushed into both bars through onStateChanged.
 */
package com.sollario.reader_sdk.activity;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;

import java.util.ArrayList;

/**
 * An activity whose toolbars are the configured header and footer navigation bars
 * (R.id.navigationBar, R.id.footerNavigationBar) instead of the platform toolbar.
 */
public abstract class CustomToolbarActivity extends BaseToolbarActivity implements IActionListener {

    protected PSNavigationBarView mHeaderNavBar;
    protected PSNavigationBarView mFooterNavBar;
    /**
     * Starts true so the bars show on first setup; once a subclass clears it, the setup methods
     * leave newly built bars hidden.
     */
    protected boolean mNavBarsAreVisible = true;

    @Override
    protected void setupViews() {
        super.setupViews();
        mHeaderNavBar = findViewById(R.id.navigationBar);
        mFooterNavBar = findViewById(R.id.footerNavigationBar);
    }

    @Override
    protected void setupToolbar(boolean shouldUpdate) {
        super.setupToolbar(shouldUpdate);
        setupHeader(shouldUpdate);
        setupFooter();
    }

    /**
     * Assumes the reader manager is set up; before init getInstance returns null and this call
     * throws.
     */
    protected PSConfig getConfig() {
        return ReaderManagerInstance.getInstance().getConfigManager().getConfig();
    }

    protected IConfigNavigationBar getConfigHeaderNavBar() {
        return null;
    }

    protected IConfigNavigationBar getConfigFooterNavBar() {
        return null;
    }

    protected PSConfigGenericViewSettings getConfigSettings() {
        return null;
    }

    protected void setupHeader(boolean shouldUpdate) {
        IConfigNavigationBar config = getConfigHeaderNavBar();
        if (config != null) {
            // Rebuilds the header only when forced, when the view is missing (setupHeaderNavBar
            // then returns at once), or when the bar holds another config object; the comparison
            // is by identity, so an equal but new config still causes a rebuild.
            if (shouldUpdate || mHeaderNavBar == null || mHeaderNavBar.getNavBarConfig() != config) {
                setupHeaderNavBar(config, false, true);
            }
        } else if (mHeaderNavBar != null) {
            // Without a config the bar is still marked loaded, then hidden with gone set to false.
            mHeaderNavBar.setLoaded(true);
            hideNavBar(false);
        }
    }

    protected void setupFooter() {
        IConfigNavigationBar config = getConfigFooterNavBar();
        if (config != null) {
            // Unlike the header, the footer is rebuilt on every setupToolbar call, with no check
            // against its current config.
            setupFooterNavBar(config, false, true);
        } else if (mFooterNavBar != null) {
            mFooterNavBar.setLoaded(true);
            hideFooterNavBar(false);
        }
    }

    protected void setupHeaderNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean loadNavBar) {
        setupHeaderNavBar(config, hideWhileUpdating, false, loadNavBar, false);
    }

    protected void setupHeaderNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean usesTabs, boolean loadNavBar, boolean ignoreEmptyItems) {
        if (mHeaderNavBar == null) {
            return;
        }
        // With hideWhileUpdating the bar is hidden before setup; below, it is shown again only if
        // loadNavBar is true and the bars are meant to be visible.
        if (hideWhileUpdating) {
            hideNavBar(false);
        }
        mHeaderNavBar.setup(config, usesTabs, ignoreEmptyItems);
        mHeaderNavBar.setLoaded(true);
        if (loadNavBar && mNavBarsAreVisible) {
            showNavBar();
        }
        // Fires after every setup that reaches this point, even when the bar stays hidden.
        onNavBarLoaded(true);
    }

    protected void setupFooterNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean loadNavBar) {
        setupFooterNavBar(config, hideWhileUpdating, false, loadNavBar, false);
    }

    protected void setupFooterNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean usesTabs, boolean loadNavBar, boolean ignoreEmptyItems) {
        if (mFooterNavBar == null) {
            return;
        }
        if (hideWhileUpdating) {
            hideFooterNavBar(false);
        }
        mFooterNavBar.setup(config, usesTabs, ignoreEmptyItems);
        mFooterNavBar.setLoaded(true);
        if (loadNavBar && mNavBarsAreVisible) {
            showFooterNavBar();
        }
        onNavBarLoaded(true);
    }

    /** True when the bar shows another config than navBarConfig. */
    protected boolean isNavBarUpdateNeeded(IConfigNavigationBar navBarConfig, ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states, boolean isHeader) {
        PSNavigationBarView bar = isHeader ? mHeaderNavBar : mFooterNavBar;
        // A missing bar gives false, so no update is asked for.
        return bar != null && bar.getNavBarConfig() != navBarConfig;
    }

    protected void onNavBarLoaded(boolean updated) {
    }

    protected void showNavBar() {
        // A bar that has no config is never shown, so a bar left unconfigured stays hidden.
        if (mHeaderNavBar != null && mHeaderNavBar.getNavBarConfig() != null) {
            mHeaderNavBar.show();
        }
    }

    protected void hideNavBar(boolean gone) {
        if (mHeaderNavBar != null) {
            mHeaderNavBar.hide(gone);
        }
    }

    protected void showFooterNavBar() {
        if (mFooterNavBar != null && mFooterNavBar.getNavBarConfig() != null) {
            mFooterNavBar.show();
        }
    }

    protected void hideFooterNavBar(boolean gone) {
        if (mFooterNavBar != null) {
            mFooterNavBar.hide(gone);
        }
    }

    /** Puts the given states on the bars' items that send the given actions. */
    protected void onStateChanged(ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        // Either bar may be missing; the other still gets the same action and state lists.
        if (mHeaderNavBar != null) {
            mHeaderNavBar.updateStates(actions, states);
        }
        if (mFooterNavBar != null) {
            mFooterNavBar.updateStates(actions, states);
        }
    }

    @Override
    public boolean handleAction(Action action) {
        // Claims no action; subclasses answer the ones they handle.
        return false;
    }
}
