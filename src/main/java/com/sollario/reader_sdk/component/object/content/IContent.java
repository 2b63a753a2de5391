package com.sollario.reader_sdk.component.object.content;

/**
 * A piece of reader content: where it comes from and where it is kept.
 */
public interface IContent {

	String getId();

	String getUrl();

	String getKey();

	String getFileName();

	String getContentDir();

	String getContentType();

	boolean isFromCache();
}
