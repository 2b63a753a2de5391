/*
 * Declares a download packet type that ties the reader SDK's abstract packet to IBrowsable items
 * and IPublishedEditionListener callbacks.
 */
package com.app.parentapp.model

import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.packet.AbstractDownloadPacket
import com.sollario.timessdk.util.IPublishedEditionListener

class FeedEditionArchivePacket : AbstractDownloadPacket<IBrowsable, IPublishedEditionListener>()
