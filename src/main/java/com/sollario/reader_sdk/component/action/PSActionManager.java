/*
 * Dispatches actions to observers kept in a LinkedHashMap from listener to enabled flag, so they
 * are called in the order they were first added. Every method locks the map. notify and
 * addDefaultParams copy what they need under the lock and call the listeners outside it, so a
 * listener may add or remove observers while handling an action.
 */
package com.sollario.reader_sdk.component.action;

import android.content.Context;
import android.util.Log;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keeps the observers in the order they were added, each enabled or disabled.
 */
public class PSActionManager implements IActionManager {

	protected static final String TAG = "PSActionManager";

	protected final LinkedHashMap<IActionListener, Boolean> mObservers = new LinkedHashMap<>();

	@Override
	public boolean notify(Action action) {
		boolean handled = false;
		if (action == null) {
			return false;
		}
		ArrayList<IActionListener> enabled = new ArrayList<>();
		synchronized (mObservers) {
			for (IActionListener listener : mObservers.keySet()) {
				if (Boolean.TRUE.equals(mObservers.get(listener))) {
					enabled.add(listener);
				}
			}
		}
		for (IActionListener listener : enabled) {
			try {
				// The non-short-circuit or calls every enabled listener even after one has handled
				// the action; a listener that throws is reported and the rest still run.
				handled |= listener.handleAction(action);
			} catch (Throwable t) {
				ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
			}
		}
		if (PSUtils.isDebug()) {
			Log.d(TAG, "notify " + action + " handled=" + handled);
		}
		return handled;
	}

	@Override
	public void addObserver(IActionListener listener) {
		if (listener != null) {
			synchronized (mObservers) {
				// Adding a listener that is already present keeps its enabled flag and its place.
				if (!mObservers.containsKey(listener)) {
					mObservers.put(listener, true);
				}
			}
		}
	}

	@Override
	public void removeObserver(IActionListener listener) {
		synchronized (mObservers) {
			mObservers.remove(listener);
		}
	}

	@Override
	public void enableObserver(IActionListener listener) {
		synchronized (mObservers) {
			if (listener != null && mObservers.containsKey(listener)) {
				// Putting an existing key again keeps its place in the order; unknown listeners
				// are ignored, so enabling and disabling never add one.
				mObservers.put(listener, true);
			}
		}
	}

	@Override
	public void disableObserver(IActionListener listener) {
		synchronized (mObservers) {
			if (listener != null && mObservers.containsKey(listener)) {
				mObservers.put(listener, false);
			}
		}
	}

	@Override
	public boolean isObserving(IActionListener listener) {
		synchronized (mObservers) {
			// False for a listener that is disabled or was never added.
			return listener != null && Boolean.TRUE.equals(mObservers.get(listener));
		}
	}

	@Override
	public void addDefaultParams(Action action) {
		if (action == null) {
			return;
		}
		ArrayList<IActionListener> listeners;
		synchronized (mObservers) {
			listeners = new ArrayList<>(mObservers.keySet());
		}
		for (IActionListener listener : listeners) {
			// isObserving locks again for each listener, so one disabled after the copy is
			// skipped.
			if (listener instanceof ReaderActionListener && isObserving(listener)) {
				((ReaderActionListener) listener).addParams(action);
			}
		}
	}

	@Override
	public void handleNotSupported(Context context, Action action) {
		if (context != null) {
			// The action itself is not used; only the toast is shown.
			PSUtils.displayToast(context, context.getString(R.string.ps_action_not_supported));
		}
	}
}
