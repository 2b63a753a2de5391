/*
 * Callback for loading a list of template editions; both the list and the failure must be
 * implemented, because neither has a default.
 */
package com.sollario.timessdk.util;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

import java.util.List;

/**
 * Receives a list of template editions.
 */
public interface ListEditionsListener {

    void editionsObtained(List<TemplateEdition> editionsList);
    void failed(ContentException contentException);

}
