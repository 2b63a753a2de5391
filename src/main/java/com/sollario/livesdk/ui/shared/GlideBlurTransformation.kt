package com.sollario.livesdk.ui.shared

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

import kotlin.text.Charsets

/**
 *
 * Custom Glide transformation for applying a blur effect to images.
 * This transformation blurs the image using RenderScript's ScriptIntrinsicBlur,
 * with a configurable blur radius. It first scales down the image to reduce
 * computational load, applies the blur, then scales it back to the requested size.
 *
 * @param context The context used to create the RenderScript instance
 * @param radius The blur radius (1-25), higher values create more pronounced blur. Default is 25.
 */
class GlideBlurTransformation(
    private val context: Context,
    private val radius: Float = 25f
) : BitmapTransformation() {

    /**
     * The radius is part of the cache key, so results blurred at different radii are cached apart.
     * Keep this in step with equals and hashCode.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideBlurTransformation(radius=$radius)".toByteArray(Charsets.UTF_8))
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Scale down bitmap for faster blurring
        val scaleFactor = 8
        // Shrinks each side by 8, e.g. 1000x600 becomes 125x75. coerceAtLeast(1) stops images
        // narrower or shorter than 8px from scaling to a zero size.
        val scaledBitmap = Bitmap.createScaledBitmap(
            toTransform,
            (toTransform.width / scaleFactor).coerceAtLeast(1),
            (toTransform.height / scaleFactor).coerceAtLeast(1),
            true
        )

        // Apply blur using RenderScript, falling back to the unblurred bitmap on failure
        val blurredBitmap = try {
            // ScriptIntrinsicBlur accepts radii only up to 25, so the value is clamped to 1..25.
            applyRenderScriptBlur(scaledBitmap, radius.coerceIn(1f, 25f))
        } catch (e: Exception) {
            // On failure the downscaled, unblurred bitmap is scaled back up, so the result looks
            // pixelated rather than blurred.
            scaledBitmap
        }

        // Scale back up to the requested size
        return Bitmap.createScaledBitmap(
            blurredBitmap,
            outWidth,
            outHeight,
            true
        )
    }

    private fun applyRenderScriptBlur(bitmap: Bitmap, radius: Float): Bitmap {
        // ARGB_8888 matches the four-byte U8_4 element used by the blur script.
        val outputBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

        val rs = RenderScript.create(context)
        val input = Allocation.createFromBitmap(rs, bitmap)
        val output = Allocation.createFromBitmap(rs, outputBitmap)

        val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        blurScript.setRadius(radius)
        blurScript.setInput(input)
        blurScript.forEach(output)

        output.copyTo(outputBitmap)
        rs.destroy()

        return outputBitmap
    }

    /**
     * Equality depends only on radius, matching hashCode and the disk cache key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GlideBlurTransformation) return false
        return radius == other.radius
    }

    override fun hashCode(): Int {
        return radius.hashCode()
    }
}
