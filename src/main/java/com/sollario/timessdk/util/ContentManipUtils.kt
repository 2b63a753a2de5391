package com.sollario.timessdk.util

/**
 * Helpers for stored content bytes.
 */
object ContentManipUtils {

    /**
     * The file extension for image data, told by its first byte (JPEG 0xFF, PNG 0x89, GIF 'G',
     * WebP 'R'); ".jpg" when unknown.
     */
    @JvmStatic
    fun getMimeTypeExtension(firstByte: Byte?): String {
        return when (firstByte?.toInt()?.and(0xFF)) {
            0x89 -> ".png"
            0x47 -> ".gif"
            0x52 -> ".webp"
            else -> ".jpg"
        }
    }

}
