package com.sollario.reader_sdk.component.tracking;

/**
 * The reader's analytics; the app gives its own (see ReaderManager.getNewTrackingManager).
 */
public interface ITrackingManager {
}
