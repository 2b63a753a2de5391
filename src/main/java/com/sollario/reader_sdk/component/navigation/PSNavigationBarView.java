/*
 * Builds a header or footer bar of tappable items from a toolbar config and keeps the items'
 * states in step with actions. init stacks two rows: an items row split into three equal-weight
 * sides, and below it a keyline that starts gone. setup clears the sides and, for a ToolbarConfig,
 * turns each item's current state into an icon or a text view. Tapping a view builds an Action
 * from that state and hands it to the action manager. updateStates changes item states in place
 * and, if any changed, reruns setup with the stored config. show, hide and the loaded flag only
 * record values for callers to read.
 */
package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.configlib.model.ToolbarConfig;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;
import java.util.List;

/**
 * A header or footer bar of the reader, built from its config: items on the left, in the middle
 * and on the right. Each item shows its current state's icon (or label) and sends the state's
 * action when tapped. A keyline runs along the bar's edge.
 */
public class PSNavigationBarView extends LinearLayout {

    public static final String TAG = "PS_NavigationBarView";

    /**
     * Only show and hide move this state; it starts at LOADING and nothing here sets it back.
     */
    public enum NavBar_LifeCycle {
        LOADING, VISIBLE, HIDDEN
    }

    protected IConfigNavigationBar mNavBarConfig;
    protected NavBar_LifeCycle mLifeCycleState = NavBar_LifeCycle.LOADING;
    /**
     * Set only through setLoaded; setup does not touch it.
     */
    protected boolean mLoaded;
    protected LinearLayout mItemsContainer;
    protected LinearLayout mLeftItems;
    protected LinearLayout mMiddleItems;
    protected LinearLayout mRightItems;
    protected View mKeyline;

    public PSNavigationBarView(Context context) {
        super(context);
        init(context);
    }

    public PSNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PSNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        setOrientation(VERTICAL);
        mItemsContainer = new LinearLayout(context);
        mItemsContainer.setOrientation(HORIZONTAL);
        mItemsContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The minimum height comes from a dimension resource, so the bar keeps its height even
        // with no items.
        mItemsContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.ps_navigationBar_height));
        mLeftItems = newSide(context, Gravity.START | Gravity.CENTER_VERTICAL);
        mMiddleItems = newSide(context, Gravity.CENTER);
        mRightItems = newSide(context, Gravity.END | Gravity.CENTER_VERTICAL);
        // The items row is added first so that the keyline added next sits below it.
        addView(mItemsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mKeyline = new View(context);
        mKeyline.setVisibility(GONE);
        // The keyline is one pixel tall and stays gone until a caller changes it through
        // getKeyline.
        addView(mKeyline, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private LinearLayout newSide(Context context, int gravity) {
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(HORIZONTAL);
        side.setGravity(gravity);
        // Each side gets width 0 and weight 1, so the three sides share the row equally whatever
        // their items; a 300 px row gives each side 100 px.
        mItemsContainer.addView(side, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return side;
    }

    /** Builds the bar's items from the config. Empty sides are dropped when ignoreEmptyItems. */
    public void setup(IConfigNavigationBar config, boolean usesTabs, boolean ignoreEmptyItems) {
        mNavBarConfig = config;
        // Clearing first stops a repeated setup from adding the items twice. The config is stored
        // even when it is not a ToolbarConfig, in which case the bar stays empty.
        removeAllItems();
        if (!(config instanceof ToolbarConfig)) {
            return;
        }
        ToolbarConfig toolbar = (ToolbarConfig) config;
        addItems(mLeftItems, toolbar.getLeftItems());
        addItems(mMiddleItems, toolbar.getMiddleItems());
        addItems(mRightItems, toolbar.getRightItems());
        // Left and right get the same visibility: both are gone only when neither has items, and
        // the middle side always stays. With items only in the middle, both outer sides are gone,
        // gone views take no weight, and the middle side fills the whole row.
        if (ignoreEmptyItems) {
            mLeftItems.setVisibility(mLeftItems.getChildCount() > 0 || mRightItems.getChildCount() > 0 ? VISIBLE : GONE);
            mRightItems.setVisibility(mLeftItems.getChildCount() > 0 || mRightItems.getChildCount() > 0 ? VISIBLE : GONE);
        }
    }

    protected void addItems(LinearLayout side, List<? extends IConfigItem> items) {
        if (items == null) {
            return;
        }
        // Iterates over a snapshot of the list, so changes to the config's list during the loop do
        // not affect it.
        for (IConfigItem item : new ArrayList<IConfigItem>(items)) {
            View view = createItemView(item);
            // Hidden or stateless items give no view, so they take no space on their side.
            if (view != null) {
                side.addView(view);
            }
        }
    }

    protected View createItemView(IConfigItem item) {
        PSConfigItemState state = item.getCurrentConfigItemState();
        if (state == null || item.getCurrentState() == PSConfigItemState.ITEM_STATE.HIDDEN) {
            return null;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.ps_navigationBar_itemSize);
        View view;
        // A non-empty url gives a square image of the item size. Otherwise a text view is made,
        // with a minimum height of the same size.
        if (!TextUtils.isEmpty(state.url)) {
            ImageView image = new ImageView(getContext());
            image.setLayoutParams(new LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // If loading the image fails, the error is reported and the empty image view is still
            // added.
            try {
                ReaderManagerInstance.getInstance().getImageManager().loadImage(image, state.url, new ImageOptions());
            } catch (Throwable t) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setMinHeight(size);
            text.setGravity(Gravity.CENTER);
            // Horizontal padding is a quarter of the item size on each side; a 48 px item size
            // gives 12 px.
            text.setPadding(size / 4, 0, size / 4, 0);
            text.setTextColor(getResources().getColor(R.color.ps_navigationBar_text, null));
            // The text falls back from the label to the action's name, and then to an empty
            // string.
            text.setText(!TextUtils.isEmpty(state.label) ? state.label : (state.action != null ? state.action.name : ""));
            view = text;
        }
        // The content description checks the label only for null, not for empty, so an empty label
        // is used here even though the text falls back to the action name.
        view.setContentDescription(state.label != null ? state.label : (state.action != null ? state.action.name : null));
        // The tag lets updateStates find the item from its view.
        view.setTag(item);
        view.setEnabled(state.enabled);
        // The listener reads the item's state at tap time, not the state the view was built from.
        view.setOnClickListener(v -> onItemClicked(item));
        return view;
    }

    /** Sends the action of the item's current state. */
    protected void onItemClicked(IConfigItem item) {
        try {
            PSConfigItemState state = item.getCurrentConfigItemState();
            if (state == null || state.action == null) {
                return;
            }
            Action action = new Action(state.action);
            // The action carries the item's current state as its STATE parameter.
            action.addParam(Action.ActionParam.STATE, item.getCurrentState());
            // Default parameters are added before notify, so listeners receive them with the
            // action.
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Sets the state of every item whose current action is one of the given actions, and redraws
     * the bar if any changed.
     */
    public boolean updateStates(List<Action> actions, List<PSConfigItemState.ITEM_STATE> states) {
        boolean changed = false;
        if (actions == null || states == null) {
            return false;
        }
        // Walks the views rather than the config, so only items that currently have a view are
        // reached. Hidden items, which have no view, cannot be changed back from here.
        for (ViewGroup side : new ViewGroup[]{mLeftItems, mMiddleItems, mRightItems}) {
            for (int i = 0; i < side.getChildCount(); i++) {
                Object tag = side.getChildAt(i).getTag();
                if (!(tag instanceof IConfigItem)) continue;
                IConfigItem item = (IConfigItem) tag;
                // Actions and states are paired by index up to the shorter list; with 3 actions
                // and 2 states, the third action is ignored.
                for (int a = 0; a < actions.size() && a < states.size(); a++) {
                    Action action = actions.get(a);
                    if (action != null && action.getName() != null && matches(item, action.getName())
                            && item.getCurrentState() != states.get(a)) {
                        // Only a state that differs counts as a change, so sending the same state
                        // again does not rebuild the bar.
                        item.setCurrentState(states.get(a));
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            // The rebuild always uses ignoreEmptyItems true and usesTabs false, whatever the first
            // setup was given.
            setup(mNavBarConfig, false, true);
        }
        return changed;
    }

    protected boolean matches(IConfigItem item, Action.ActionName name) {
        PSConfigItemState state = item.getCurrentConfigItemState();
        // The action name is matched case-insensitively against the action of the item's current
        // state.
        return state != null && state.action != null && name.getConfigName().equalsIgnoreCase(state.action.name);
    }

    public void removeAllItems() {
        mLeftItems.removeAllViews();
        mMiddleItems.removeAllViews();
        mRightItems.removeAllViews();
    }

    public void updateHeight(int height) {
        // Does nothing when the view has no layout params yet, for example before it is added to a
        // parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        setVisibility(VISIBLE);
        mLifeCycleState = NavBar_LifeCycle.VISIBLE;
    }

    public void hide(boolean gone) {
        // gone removes the bar from layout; otherwise it stays invisible but keeps its space.
        setVisibility(gone ? GONE : INVISIBLE);
        mLifeCycleState = NavBar_LifeCycle.HIDDEN;
    }

    public NavBar_LifeCycle getLifeCycleState() {
        return mLifeCycleState;
    }

    public IConfigNavigationBar getNavBarConfig() {
        return mNavBarConfig;
    }

    public ViewGroup getItemsContainer() {
        return mItemsContainer;
    }

    public View getKeyline() {
        return mKeyline;
    }
}
