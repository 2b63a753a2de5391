/*
 * Static helpers for showing toasts, checking URLs and e-mail addresses, formatting and parsing
 * dates, reading the app name, building query strings and copying to the clipboard. Each method
 * stands alone, and the class keeps no state.
 */
package com.sollario.reader_sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PSUtils {

	public static boolean isDebug() {
		return Consts.isDebug;
	}

	/**
	 * Shows a short toast, on the main thread whichever thread calls.
	 */
	public static void displayToast(Context context, String message) {
		if (context == null || message == null) {
			return;
		}
		Runnable show = () -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		// On the main thread the toast is shown at once; from any other thread it is posted to the
		// main looper's handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static boolean isValidUrl(String url) {
		return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
	}

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String convertTimeStampToDate(long timestamp, String pattern) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe; the pattern
		// is applied in the default locale.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
	}

	/**
	 * The time of the first formatter that parses the text, or -1 when none does.
	 */
	public static long tryParseDateWithFormatters(String text, SimpleDateFormat... formatters) {
		if (TextUtils.isEmpty(text) || formatters == null) {
			return -1;
		}
		// Formatters are tried in the order given: null ones are skipped, a ParseException moves
		// on to the next, and the first date returned wins.
		for (SimpleDateFormat formatter : formatters) {
			if (formatter == null) {
				continue;
			}
			try {
				Date date = formatter.parse(text);
				if (date != null) {
					return date.getTime();
				}
			} catch (ParseException ignored) {
				// Try the next one
			}
		}
		return -1;
	}

	public static String getApplicationName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		int id = info.labelRes;
		// labelRes is 0 when the label is a literal string; a null nonLocalizedLabel then comes
		// back as the text "null".
		return id == 0 ? String.valueOf(info.nonLocalizedLabel) : context.getString(id);
	}

	public static String appendQueryParamToUrl(String url, String queryParam) {
		if (TextUtils.isEmpty(queryParam) || url == null) {
			return url;
		}
		// One leading ? or & is removed before joining. For example "a?x=1" with "&y=2" gives
		// "a?x=1&y=2", and "a" with "y=2" gives "a?y=2"; the parameter is not encoded.
		String param = queryParam.startsWith("?") || queryParam.startsWith("&") ? queryParam.substring(1) : queryParam;
		Uri uri = Uri.parse(url);
		return url + (uri.getQuery() == null ? "?" : "&") + param;
	}

	public static String appendQueryParamToUrl(String url, java.util.Map<String, String> queryParams) {
		if (queryParams == null || url == null) {
			return url;
		}
		// Unlike the string overload, Uri.Builder encodes each key and value as it appends them.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (java.util.Map.Entry<String, String> param : queryParams.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}

	public static void copyToClipboard(Context context, String label, String text) {
		if (context == null) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
		}
	}
}
