package com.sollario.psreadersdkcontainer.model

import com.sollario.reader_sdk.component.`object`.packet.AbstractDownloadPacket
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.IPublishedEditionListener

/**
 * The download packet of a published edition row: the edition and its download listener.
 */
class FeedEditionArchivePacket : AbstractDownloadPacket<PublishedEdition, IPublishedEditionListener>()
