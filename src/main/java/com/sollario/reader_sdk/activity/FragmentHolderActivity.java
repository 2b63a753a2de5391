/*
 * Shows a single fragment named at runtime. The toolbar step titles the action bar from the
 * extras. doPostOnCreate then builds the fragment by class name through the fragment manager's
 * factory and puts it into R.id.fragmentHolder_target. A fragment the manager already holds there,
 * as after a configuration change, is reused instead of a second one being added.
 */
package com.sollario.reader_sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Holds one fragment: the class named by the "fragment_class" extra, given all the intent's
 * extras as its arguments. "fragment_title" titles the toolbar and "add_back_btn" shows its back
 * button.
 */
public class FragmentHolderActivity extends BaseToolbarActivity {

    public static final String TAG = "PS_FragmentHolderActivity";
    public static final String ARG_FRAGMENT_CLASS = "fragment_class";
    public static final String ARG_FRAGMENT_TITLE = "fragment_title";

    protected Fragment mFragment;

    @Override
    protected int getLayout() {
        return R.layout.ps_activity_fragment_holder;
    }

    @Override
    protected void setupToolbar(boolean shouldUpdate) {
        super.setupToolbar(shouldUpdate);
        Bundle extras = getIntent().getExtras();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && extras != null) {
            String title = extras.getString(ARG_FRAGMENT_TITLE);
            // A missing or empty title hides the title text; the back button is shown by default
            // when "add_back_btn" is absent.
            actionBar.setDisplayShowTitleEnabled(!TextUtils.isEmpty(title));
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(extras.getBoolean("add_back_btn", true));
        }
    }

    @Override
    protected void doPostOnCreate(boolean isInitialized) {
        super.doPostOnCreate(isInitialized);
        try {
            Bundle extras = getIntent().getExtras();
            String className = extras != null ? extras.getString(ARG_FRAGMENT_CLASS) : null;
            // Without a class name the holder stays empty.
            if (TextUtils.isEmpty(className)) {
                return;
            }
            // A fragment the fragment manager restored into the container is kept, so the replace
            // transaction runs only on first creation.
            mFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentHolder_target);
            if (mFragment == null) {
                mFragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
                // The arguments are a copy of all extras, so the fragment also sees the class name
                // and title keys.
                mFragment.setArguments(new Bundle(extras));
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHolder_target, mFragment).commit();
            }
        } catch (Throwable t) {
            // An unknown class name or a failed instantiation is reported, not thrown, and the
            // holder stays empty.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
}
