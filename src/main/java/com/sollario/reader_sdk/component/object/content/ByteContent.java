/*
 * Holds downloaded bytes beside the shared content fields; getBytes and getContent both return the
 * same stored array.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * Downloaded bytes, such as an image.
 */
public class ByteContent extends BaseContent {

	protected byte[] mBytes;

	public byte[] getBytes() {
		return mBytes;
	}

	public byte[] getContent() {
		return mBytes;
	}

	public void setBytes(byte[] bytes) {
		this.mBytes = bytes;
	}

}
