package com.sollario.reader_sdk.component.object.config;

/**
 * A configured menu.
 */
public interface IConfigMenu {
}
