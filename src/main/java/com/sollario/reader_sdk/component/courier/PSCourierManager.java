package com.sollario.reader_sdk.component.courier;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Hands objects too large or not parcelable to the next screen: the object stays here under a
 * key and only the key travels in the intent or bundle.
 */
public class PSCourierManager {

	public static final String EXTRA_COURIER_KEY = "courier_key";

	protected final HashMap<String, Object> mParcels = new HashMap<>();

	public void passObjectViaIntent(Intent intent, Object object, String key) {
		if (intent != null && key != null) {
			mParcels.put(key, object);
			intent.putExtra(EXTRA_COURIER_KEY, key);
		}
	}

	public void passObjectViaBundle(Bundle bundle, Object object, String key) {
		if (bundle != null && key != null) {
			mParcels.put(key, object);
			bundle.putString(EXTRA_COURIER_KEY, key);
		}
	}

	/**
	 * The object whose key the bundle (or an intent's extras) carries, or null.
	 */
	public Object obtainObjectFromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		String key = bundle.getString(EXTRA_COURIER_KEY);
		return key != null ? mParcels.get(key) : null;
	}

	/**
	 * Drops the object whose key the bundle (or an intent's extras) carries, once its screen is done.
	 */
	public void releaseObjectFromBundle(Bundle bundle) {
		if (bundle != null) {
			mParcels.remove(bundle.getString(EXTRA_COURIER_KEY));
		}
	}
}
