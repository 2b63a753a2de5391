package com.sollario.reader_sdk.fragment;

import com.sollario.reader_sdk.component.object.content.SimpleContent;

/**
 * A content fragment whose content is a single value wrapped in SimpleContent.
 */
public abstract class SimpleContentFragment<T> extends BaseContentFragment<SimpleContent<T>> {
}
