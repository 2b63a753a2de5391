package com.sollario.reader_sdk.component.object.config;

/**
 * A configured navigation bar (header or footer).
 */
public interface IConfigNavigationBar {
}
