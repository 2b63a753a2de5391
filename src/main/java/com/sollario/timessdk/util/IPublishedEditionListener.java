package com.sollario.timessdk.util;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.timessdk.data.model.PublishedEditionContentModel;
import com.sollario.timessdk.sdk.published.IPublishedEditionDownloader;

/**
 * Follows one published edition's download: the file list, progress, the first stage (content
 * file ready, the edition can be opened) and the second stage (every file stored).
 */
public interface IPublishedEditionListener {

    void downloadedFileList(PublishedEditionContentModel fileList);
    void progressUpdate(String editionGuid, int stageProgress, int stageTotal, int current, int total);
    void firstStageComplete(PublishedEditionContentModel publishedEditionContentModel);
    void secondStageComplete(Class<? extends IPublishedEditionDownloader> downloaderType);
    void failed(ContentException ex);

}
