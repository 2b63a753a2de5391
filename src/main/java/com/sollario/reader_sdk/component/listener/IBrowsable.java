package com.sollario.reader_sdk.component.listener;

/**
 * Something that the editions browser can show and open.
 */
public interface IBrowsable {
	String getId();
}
