package com.sollario.downloads.components;

/**
 * A reason why a download or a content request failed.
 */
public interface BaseError {
}
