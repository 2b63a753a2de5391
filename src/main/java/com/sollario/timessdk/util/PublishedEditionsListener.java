package com.sollario.timessdk.util;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.timessdk.data.model.PublishedEditionsModel;

/**
 * Receives the list of published editions of one application. A caller that only wants the list
 * implements obtained.
 */
public interface PublishedEditionsListener {

    default void publishedEditionsObtained(PublishedEditionsModel publishedEditionsModel) {
        obtained(publishedEditionsModel);
    }

    default void obtained(PublishedEditionsModel editions) {
    }

    default void failed(ContentException ex) {
    }

}
