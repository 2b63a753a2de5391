/*
 * Keeps an image matrix that covers the padded view area while pinning the image's top edge. The
 * matrix is recomputed whenever the frame changes, a new drawable is set, or cropping is switched
 * on. Disabling cropping only stops the recomputing; the scale type and the last matrix stay as
 * they were.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that, while cropping is enabled, scales its image to fill the width and keeps the
 * top edge in view (the rest is cropped from the bottom).
 */
public class TopCropImageView extends AppCompatImageView {

    protected boolean mCroppingEnabled = true;

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCroppingEnabled(boolean enabled) {
        mCroppingEnabled = enabled;
        if (enabled) {
            setScaleType(ScaleType.MATRIX);
        }
        updateMatrix();
    }

    public boolean isCroppingEnabled() {
        return mCroppingEnabled;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    protected void updateMatrix() {
        Drawable drawable = getDrawable();
        // Nothing is done without a drawable, or when a scale type other than MATRIX was set
        // later, since the image matrix is used only in MATRIX mode.
        if (!mCroppingEnabled || drawable == null || getScaleType() != ScaleType.MATRIX) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || dw <= 0 || dh <= 0) {
            return;
        }
        // Takes the larger ratio so both sides are covered: a 400x300 area and a 100x200 image
        // give scale 4, a 400x800 image, no horizontal shift and 500px cut from the bottom.
        float scale = Math.max((float) viewWidth / dw, (float) viewHeight / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centre horizontally, keep the top edge.
        matrix.postTranslate((viewWidth - dw * scale) / 2f, 0);
        setImageMatrix(matrix);
    }
}
