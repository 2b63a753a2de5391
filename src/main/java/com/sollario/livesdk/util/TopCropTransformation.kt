package com.sollario.livesdk.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A custom transformation that crops to the top of the image.
 */
class TopCropTransformation : BitmapTransformation() {
    /**
     * Crops to the top edge when the image is taller than the target, and crops equally from both
     * sides when it is wider.
     */
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        // Sizes already match, so the input bitmap is returned as is, with no pool bitmap and no
        // redraw.
        if (toTransform.width == outWidth && toTransform.height == outHeight) {
            return toTransform
        }

        val scaleX: Float
        val scaleY: Float
        val dx: Float

        // Calculate scaling factors
        if (toTransform.width * outHeight > outWidth * toTransform.height) {
            // Image is wider than the target, scale based on height
            scaleY = outHeight / toTransform.height.toFloat()
            scaleX = scaleY
            // Scaled width exceeds outWidth, so dx is negative and centres the image. For example,
            // 400x200 into 100x100 gives scale 0.5, width 200, dx -50.
            dx = (outWidth - toTransform.width * scaleX) * 0.5f
        } else {
            // Image is taller than the target, scale based on width
            scaleX = outWidth / toTransform.width.toFloat()
            scaleY = scaleX
            // No vertical offset, so the scaled overflow is cut from the bottom. For example,
            // 200x400 into 100x100 gives 100x200, and the lower 100 rows are lost.
            dx = 0f
        }

        // Create output bitmap
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val result = pool.get(outWidth, outHeight, config)
        // Pool bitmaps may be reused, so the alpha flag is copied from the source.
        result.setHasAlpha(toTransform.hasAlpha())

        // Draw the scaled image
        val canvas = Canvas(result)
        val matrix = Matrix()

        // Apply scaling and top-center translation
        matrix.setScale(scaleX, scaleY)
        // Only translate horizontally, keep at top
        matrix.postTranslate((dx + 0.5f).toInt().toFloat(), 0f)

        // Draw with bitmap filtering and dithering
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        canvas.drawBitmap(toTransform, matrix, paint)

        return result
    }

    /**
     * All instances are interchangeable, so Glide's memory cache treats them as one
     * transformation. hashCode must stay constant to match.
     */
    override fun equals(other: Any?): Boolean = other is TopCropTransformation

    override fun hashCode(): Int = -1659626860

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // ID forms the disk cache key, so renaming ID leaves earlier cached results unused.
        messageDigest.update(ID_BYTES)
    }

    companion object {
        private const val ID = "com.sollario.livesdk.util.TopCropTransformation"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
