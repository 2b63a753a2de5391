package com.sollario.reader_sdk.component.object.packet;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

/**
 * A download packet of an archive row: a replica edition.
 */
public class ArchiveDownloadPacket extends AbstractDownloadPacket<ReaderEdition, IContentManager.IContentProgressListener> {
}
