/*
 * Runs the Fragment lifecycle through overridable hooks, each post hook getting a fresh check of
 * whether the reader manager is initialised. Errors from argument setup and view building are
 * reported through ReaderManager rather than thrown. Wrapping an inflated view that is not a
 * ViewGroup, or standing in an empty frame when there is none, gives subclasses a ViewGroup root
 * in mRootView.
 */
package com.sollario.reader_sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Base of the reader's fragments. The lifecycle is split into steps that subclasses override:
 * setupArguments (from the arguments), doPostOnCreate, setupViews (on the inflated getLayout()),
 * setupComponents, doPostOnCreateView and doOnPostResume. isInitialized tells whether the reader
 * SDK has been initialised.
 */
public abstract class BaseFragment extends Fragment implements IActionListener {

    public static final String TAG = "PS_BaseFragment";

    protected ViewGroup mRootView;
    protected boolean mIsFirstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while reading arguments is reported and swallowed, so doPostOnCreate still
        // runs.
        try {
            setupArguments(getArguments());
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        doPostOnCreate(isReaderInitialized());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            int layout = getLayout();
            // A layout of 0 inflates nothing.
            View view = layout != 0 ? inflater.inflate(layout, container, false) : null;
            if (view instanceof ViewGroup) {
                mRootView = (ViewGroup) view;
            } else {
                FrameLayout frame = new FrameLayout(inflater.getContext());
                if (view != null) {
                    frame.addView(view);
                }
                mRootView = frame;
            }
            setupViews(mRootView);
            setupComponents();
        } catch (Throwable t) {
            // After a failure, whatever mRootView holds is returned; it may be null if inflation
            // itself failed on a first creation.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doPostOnCreateView(isReaderInitialized());
    }

    @Override
    public void onResume() {
        super.onResume();
        doOnPostResume(isReaderInitialized());
    }

    protected boolean isReaderInitialized() {
        try {
            // Any exception while asking the reader manager counts as not initialised.
            return ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().isInitialized();
        } catch (Throwable t) {
            return false;
        }
    }

    /** The layout inflated as the root view, or 0 for an empty frame. */
    public int getLayout() {
        return 0;
    }

    public void setupArguments(Bundle args) {
    }

    public void setupViews(View root) {
    }

    public void setupComponents() {
    }

    protected void doPostOnCreate(boolean isInitialized) {
    }

    protected void doPostOnCreateView(boolean isInitialized) {
    }

    protected void doOnPostResume(boolean isInitialized) {
    }

    public void loadContent() {
    }

    @Override
    public boolean handleAction(Action action) {
        return false;
    }

    /** True while the fragment is attached to a live activity. */
    public boolean usable() {
        // Checks that the fragment is added, has an activity that is not finishing and is not
        // detached. Use it before touching views or the activity from late callbacks.
        return isAdded() && getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    public boolean usableAndResumed() {
        // Also requires the fragment to be in the resumed state.
        return usable() && isResumed();
    }
}
