package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.json.JSONObject;

/**
 * The base security manager: nobody is logged in, registered or subscribed, so content that
 * needs access is refused until a subclass knows better. Locked pages ask hasAccess; a refusal
 * is passed to the listener and announced to the action observers as ACCESS_CHECK_CONTENT_FAILED.
 */
public class PSSecurityManager implements ISecurityManager {

	public static final String TAG = "PSSecurityManager";

	protected IReaderManager mReaderManager;
	protected UserProfile mUserProfile;
	protected JSONObject mSecureCookie;
	protected boolean mInitComplete;
	protected ReaderManager.StartupListener mStartupListener;

	public PSSecurityManager(IReaderManager readerManager) {
		mReaderManager = readerManager;
	}

	@Override
	public void init(ReaderManager.StartupListener startupListener) {
		mStartupListener = startupListener;
	}

	/**
	 * Subclasses call this once their own setup is done; the startup listener hears the verdict.
	 */
	public void onInitComplete(boolean success) {
		mInitComplete = success;
		if (mStartupListener != null) {
			mStartupListener.startupVerdict(success);
		}
	}

	@Override
	public boolean isInitComplete() {
		return mInitComplete;
	}

	@Override
	public boolean isLoggedIn() {
		return false;
	}

	@Override
	public boolean hasSubscription() {
		return false;
	}

	@Override
	public boolean isRegistered() {
		return false;
	}

	@Override
	public boolean hasAccess(String accessType, String editionGuid, String publicationGuid) {
		return hasAccess(accessType, null, editionGuid, publicationGuid);
	}

	@Override
	public boolean hasAccess(String accessType, Boolean isFeedEdition, String editionGuid, String publicationGuid) {
		return hasSubscription();
	}

	@Override
	public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, ISecurityCheckListener returnListener) {
		notifyAccessCheckFailure(reason, -1, returnListener);
	}

	@Override
	public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, int index, ISecurityCheckListener returnListener) {
		if (mReaderManager != null && mReaderManager.getActionManager() != null) {
			Action action = new Action(Action.ActionName.ACCESS_CHECK_CONTENT_FAILED, TAG);
			action.addParam(Action.ActionParam.FAILED_ACCESS_REASON, reason);
			if (index > -1) {
				action.addParam(Action.ActionParam.PAGE_INDEX, index);
			}
			if (returnListener != null) {
				action.addParam(Action.ActionParam.RETURN_LISTENER, returnListener);
			}
			mReaderManager.getActionManager().notify(action);
		}
	}

	/**
	 * A page is locked when it is marked as needing access.
	 */
	@Override
	public boolean isPageLocked(BaseReaderPage page) {
		return page != null && page.isLocked();
	}

	@Override
	public void allowPageAccess(String publicationGuid, String editionGuid, String pageGuid, ISecurityCheckListener listener) {
		if (listener == null) {
			return;
		}
		if (hasAccess("Reader", editionGuid, publicationGuid)) {
			listener.success();
		} else {
			listener.failed(new ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, TAG));
			notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.DENIED, listener);
		}
	}

	@Override
	public UserProfile getUserDetails() {
		if (mUserProfile == null) {
			mUserProfile = new UserProfile();
		}
		return mUserProfile;
	}

	@Override
	public JSONObject getSecureCookie() {
		return mSecureCookie;
	}
}
