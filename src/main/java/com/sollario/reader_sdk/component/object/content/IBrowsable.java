package com.sollario.reader_sdk.component.object.content;

/**
 * An edition that the editions browser can show and open (the same as the listener package's
 * IBrowsable, under the name its other callers use).
 */
public interface IBrowsable extends com.sollario.reader_sdk.component.listener.IBrowsable {
}
