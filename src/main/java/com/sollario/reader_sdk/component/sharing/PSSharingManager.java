/*
 * Builds Android share and e-mail intents and opens each through a system chooser. Text sent by
 * share first passes through maskUrl, which keeps the path, query and fragment of a link and puts
 * the mask in front of them. Masking applies only while it is enabled and a mask is set. email
 * sends its body unchanged.
 */
package com.sollario.reader_sdk.component.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Shares pages and articles through the system's share sheet and e-mail.
 */
public class PSSharingManager {

	protected boolean mUrlMaskingEnabled;
	protected String mUrlMask;

	public void enableUrlMasking(boolean enable) {
		mUrlMaskingEnabled = enable;
	}

	public String getUrlMask() {
		return mUrlMask;
	}

	public void setUrlMask(String urlMask) {
		mUrlMask = urlMask;
	}

	/**
	 * With masking on, a link's scheme and host are replaced by the mask.
	 */
	public String maskUrl(String url) {
		// The text comes back unchanged when masking is off, when no mask is set or when there is
		// no text.
		if (!mUrlMaskingEnabled || TextUtils.isEmpty(mUrlMask) || TextUtils.isEmpty(url)) {
			return url;
		}
		Uri uri = Uri.parse(url);
		// Parsed text without a host, such as plain words or a relative path, is not treated as a
		// link to mask.
		if (uri.getHost() == null) {
			return url;
		}
		String path = uri.getEncodedPath() != null ? uri.getEncodedPath() : "";
		String query = uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : "";
		String fragment = uri.getEncodedFragment() != null ? "#" + uri.getEncodedFragment() : "";
		// The trailing slash is dropped because the path starts with one: mask "M/" and path "/x"
		// give "M/x" rather than "M//x".
		String mask = mUrlMask.endsWith("/") ? mUrlMask.substring(0, mUrlMask.length() - 1) : mUrlMask;
		return mask + path + query + fragment;
	}

	public void share(Activity activity, String title, String subject, String text, View rootView) {
		share(activity, title, subject, text, null, rootView);
	}

	public void share(Activity activity, String title, String subject, String text, Uri image, View rootView) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// An empty subject falls back to the title, which also heads the chooser.
		intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(subject) ? title : subject);
		intent.putExtra(Intent.EXTRA_TEXT, maskUrl(text));
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, image);
			// Lets the receiving app read the image uri, which it could not open otherwise.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setType("text/plain");
		}
		activity.startActivity(Intent.createChooser(intent, title));
	}

	public void email(Activity activity, String email, String subject, String body) {
		if (activity == null) {
			return;
		}
		// A null address gives a bare "mailto:" uri with no recipient. ACTION_SENDTO with a mailto
		// uri limits the choice to apps that handle e-mail.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email != null ? email : "")));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}
