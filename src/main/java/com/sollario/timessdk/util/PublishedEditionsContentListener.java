package com.sollario.timessdk.util;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.timessdk.data.model.PublishedEditionContentModel;

/**
 * Receives the parsed content file of a published edition.
 */
public interface PublishedEditionsContentListener {

    void publishedEditionContentObtained(PublishedEditionContentModel publishedEditionContentModel);
    void failed(ContentException ex);

}
