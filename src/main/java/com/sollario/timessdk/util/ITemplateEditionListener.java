/*
 * Callback for loading one template edition; only success must be implemented, because failure
 * defaults to doing nothing.
 */
package com.sollario.timessdk.util;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

/**
 * Receives a loaded template edition.
 */
public interface ITemplateEditionListener {

    void obtainedTemplateEdition(TemplateEdition templateEdition);

    default void failed(ContentException ex) {
    }

}
