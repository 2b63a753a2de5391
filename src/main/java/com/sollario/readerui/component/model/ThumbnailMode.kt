/*
 * Enumerates three thumbnail modes, DEFAULT, TOP_CROP and FLEXIBLE, held by PublicationModel's
 * thumbnailMode property.
 */
package com.sollario.readerui.component.model

enum class ThumbnailMode {
    DEFAULT,
    TOP_CROP,
    FLEXIBLE
}
