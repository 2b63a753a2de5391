/*
 * A Volley GET request whose response body is kept as raw bytes and handed to the success
 * listener.
 */
package com.sollario.reader_sdk.component.content;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A GET whose answer is kept as bytes.
 */
public class ByteRequest extends Request<byte[]> {

	private final Response.Listener<byte[]> mListener;

	public ByteRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// The body is returned unchanged. A cache entry is built from the response headers so
		// Volley can reuse the response.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		mListener.onResponse(response);
	}
}
