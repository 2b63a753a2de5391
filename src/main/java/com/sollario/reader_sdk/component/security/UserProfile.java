/*
 * Holds a user's name, e-mail address and customer id as mutable fields with plain getters and
 * setters; nothing is checked, so each value stays null until its setter is called.
 */
package com.sollario.reader_sdk.component.security;

/**
 * The signed-in user's details as the security manager knows them.
 */
public class UserProfile {

	protected String mUserName;
	protected String mUserEmail;
	protected String mCustomerId;

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getUserEmail() {
		return mUserEmail;
	}

	public void setUserEmail(String userEmail) {
		mUserEmail = userEmail;
	}

	public String getCustomerId() {
		return mCustomerId;
	}

	public void setCustomerId(String customerId) {
		mCustomerId = customerId;
	}
}
