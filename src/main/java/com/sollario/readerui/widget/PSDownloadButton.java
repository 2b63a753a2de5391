/*
 * A FrameLayout that stacks an icon, a word and a horizontal progress bar at its centre and shows
 * only the parts the current state needs. setNotDownloaded and setDownloadComplete show the
 * matching image when one is set, else the matching word. setShowWorking and setIsDownloading hide
 * both and show the bar, either spinning or filled through updateProgress. The images are read
 * only when a state method runs, so an image set later appears at the next state change.
 */
package com.sollario.readerui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.readerui.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * An edition's download button: not downloaded, working (waiting to start), downloading with its
 * progress, or downloaded. It shows the download images when they are given, else a word.
 */
public class PSDownloadButton extends FrameLayout {

    private Drawable mDownloadImage;
    private Drawable mDownloadCompleteImage;
    private Drawable mDownloadSelector;
    private final ImageView mIcon;
    private final TextView mLabel;
    private final ProgressBar mProgress;

    public PSDownloadButton(Context context) {
        this(context, null);
    }

    public PSDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PSDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIcon = new ImageView(context);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        // The horizontal style lets the same bar show either an indeterminate animation or a
        // determinate fill.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // No images are set at construction, so the button starts by showing the download word.
        setNotDownloaded();
    }

    public Drawable getMDownloadImage() {
        return mDownloadImage;
    }

    public void setMDownloadImage(Drawable downloadImage) {
        mDownloadImage = downloadImage;
    }

    public Drawable getMDownloadCompleteImage() {
        return mDownloadCompleteImage;
    }

    public void setMDownloadCompleteImage(Drawable downloadCompleteImage) {
        mDownloadCompleteImage = downloadCompleteImage;
    }

    public Drawable getMDownloadSelector() {
        return mDownloadSelector;
    }

    public void setMDownloadSelector(Drawable downloadSelector) {
        mDownloadSelector = downloadSelector;
        // A null selector leaves the current background as it is.
        if (downloadSelector != null) setBackground(downloadSelector);
    }

    /**
     * Exactly one of the icon and the word stays visible: an image hides the word, and no image
     * hides the icon. The word's text is set either way, and the progress bar is always hidden.
     */
    private void show(Drawable image, int word) {
        mProgress.setVisibility(View.GONE);
        mIcon.setImageDrawable(image);
        mIcon.setVisibility(image != null ? View.VISIBLE : View.GONE);
        mLabel.setText(word);
        mLabel.setVisibility(image != null ? View.GONE : View.VISIBLE);
    }

    public void setNotDownloaded() {
        show(mDownloadImage, R.string.ps_download_button_download);
    }

    public void setDownloadComplete() {
        show(mDownloadCompleteImage, R.string.ps_download_button_downloaded);
    }

    /**
     * Waiting: a spinning bar, no word.
     */
    public void setShowWorking() {
        mIcon.setVisibility(View.GONE);
        mLabel.setVisibility(View.GONE);
        // setIsDownloading switches the bar back to determinate, so this spinner lasts until the
        // first progress update.
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.VISIBLE);
    }

    public void setIsDownloading() {
        mIcon.setVisibility(View.GONE);
        mLabel.setVisibility(View.GONE);
        mProgress.setIndeterminate(false);
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Treats progress as a percentage, so 42 fills 42 of 100.
     */
    public void updateProgress(int progress) {
        updateProgress(progress, 100);
    }

    public void updateProgress(int progress, int total) {
        // The max is kept at 1 or more and the progress at 0 or more. For example,
        // updateProgress(5, 0) sets max 1 and progress 5, which ProgressBar caps at 1, showing a
        // full bar.
        mProgress.setMax(Math.max(total, 1));
        mProgress.setProgress(Math.max(progress, 0));
    }

    /**
     * A tap on the button runs the handler.
     */
    public void setClickHandler(Function0<Unit> handler) {
        // A null handler removes the click listener.
        setOnClickListener(handler != null ? v -> handler.invoke() : null);
    }

    public void reset() {
        setNotDownloaded();
    }
}
