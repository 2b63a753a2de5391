/*
 * Sets the contract for login, registration, subscription and content-access checks, and for
 * reporting refused access to a listener. PSSecurityManager implements it by refusing every access
 * check, since it reports no subscription.
 */
package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

import org.json.JSONObject;

public interface ISecurityManager {

	void init(ReaderManager.StartupListener startupListener);

	boolean isInitComplete();

	boolean isLoggedIn();

	boolean hasSubscription();

	boolean isRegistered();

	/**
	 * Whether the user may open content of the given access type ("App", "Reader") for the
	 * edition and publication.
	 */
	boolean hasAccess(String accessType, String editionGuid, String publicationGuid);

	boolean hasAccess(String accessType, Boolean isFeedEdition, String editionGuid, String publicationGuid);

	void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, ISecurityCheckListener returnListener);

	/**
	 * The index names the page involved; in PSSecurityManager the other overload passes -1,
	 * meaning no page.
	 */
	void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, int index, ISecurityCheckListener returnListener);

	boolean isPageLocked(BaseReaderPage page);

	void allowPageAccess(String publicationGuid, String editionGuid, String pageGuid, ISecurityCheckListener listener);

	UserProfile getUserDetails();

	JSONObject getSecureCookie();
}
