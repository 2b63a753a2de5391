/*
 * Gives the reader's activities a shared lifecycle. onCreate runs the overridable setup hooks and
 * reports any failure through ReaderManager.reportError. It still goes on to doPostOnCreate and
 * loadContent when a setup step throws. Both post hooks get whether the reader manager is set up,
 * read afresh on create and on every resume, so a subclass can react when a process restart has
 * dropped the manager.
 */
package com.sollario.reader_sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Base of the reader's activities. onCreate runs the steps subclasses override in this order:
 * setupArguments (from the intent), setContentView(getLayout()), setupViews, setupToolbar,
 * setupComponents, doPostOnCreate and loadContent; onResume ends with doPostOnResume.
 * isInitialized tells whether the reader SDK has been initialised.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

    public static final String TAG = "PS_BaseToolbarActivity";

    protected Toolbar mToolbar;
    protected LoadingCallback mContentLoadCallback;
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup steps share one try block: if one throws, the later ones are skipped, but
        // doPostOnCreate and loadContent below still run.
        try {
            setupArguments();
            setContentView(getLayout());
            setupViews();
            setupToolbar(false);
            setupComponents();
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        doPostOnCreate(isReaderInitialized());
        loadContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doPostOnResume(isReaderInitialized());
    }

    protected boolean isReaderInitialized() {
        try {
            // Any failure while reaching the manager counts as not initialised instead of breaking
            // the lifecycle callback.
            return ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().isInitialized();
        } catch (Throwable t) {
            return false;
        }
    }

    protected int getLayout() {
        return R.layout.ps_activity_toolbar;
    }

    protected void setupArguments() {
    }

    protected void setupViews() {
        mToolbar = findViewById(R.id.toolbar);
    }

    protected void setupToolbar(boolean shouldUpdate) {
        // The toolbar is installed as action bar only when none is set yet, so a later
        // setupToolbar call does not replace it.
        if (mToolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
        }
    }

    protected void setupComponents() {
    }

    protected void doPostOnCreate(boolean isInitialized) {
    }

    protected void doPostOnResume(boolean isInitialized) {
    }

    /** Loads what the activity shows; the base has nothing to load. */
    protected void loadContent() {
        // A registered callback hears not-loaded, since the base loads nothing; subclasses that
        // load content replace this.
        if (mContentLoadCallback != null) {
            mContentLoadCallback.loaded(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action bar's home (up) button acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
