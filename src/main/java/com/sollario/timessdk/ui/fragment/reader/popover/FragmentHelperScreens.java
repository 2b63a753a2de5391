/*
 * Steps through the helper screens from the app config on the shared popover layout. Each press of
 * the close button shows the next one, and after the last it pops the activity's fragment back
 * stack.
 */
package com.sollario.timessdk.ui.fragment.reader.popover;

import android.view.View;

import com.sollario.timessdk.R;
import com.sollario.timessdk.SdkManagerInstance;

import java.util.List;

/** Shows the app's helper screens (the config's app.helperScreens), one after the other. */
public class FragmentHelperScreens extends FragmentWorking {

    protected int mIndex;

    @Override
    protected boolean showsProgress() {
        return false;
    }

    protected List<?> getScreens() {
        // Any failure along the config chain, such as a null link, yields null, which showScreen
        // treats as no screens.
        try {
            return SdkManagerInstance.getInstance().getConfigModel().getApp().getHelperScreens();
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        showScreen();
    }

    protected void showScreen() {
        List<?> screens = getScreens();
        // The title is the item's string form; a missing list or an index past the end hides it.
        setText(mTitleView, screens != null && mIndex < screens.size() ? String.valueOf(screens.get(mIndex)) : null);
        setButton(mCloseButton, getString(R.string.popover_close), v -> {
            mIndex++;
            // Each press re-enters showScreen, which re-reads the list and sets a new listener; an
            // empty or missing list pops on the first press.
            if (screens != null && mIndex < screens.size()) {
                showScreen();
            } else if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
