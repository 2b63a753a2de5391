/*
 * Shows a video in a full-width, centred VideoView driven by platform media controls anchored to
 * it. The underlying MediaPlayer is exposed only once the video has prepared, so mediaPlayer is
 * null before that and after onDestroy.
 */
package com.sollario.reader_sdk.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A plain lightbox video player: a VideoView with the platform media controls.
 */
public class SimpleMediaPlayer extends FrameLayout {

    /** Media controls that remember whether the player is shown full screen. */
    public static class MediaControls extends MediaController {
        /**
         * Only stored and returned here; nothing in this class changes with it.
         */
        protected boolean mFullscreen;

        public MediaControls(Context context) {
            super(context);
        }

        public void setFullscreenStatus(boolean fullscreen) {
            mFullscreen = fullscreen;
        }

        public boolean isFullscreen() {
            return mFullscreen;
        }
    }

    public MediaPlayer mediaPlayer;
    public MediaControls mediaControls;
    protected VideoView mVideoView;

    public SimpleMediaPlayer(Context context) {
        super(context);
        init(context);
    }

    public SimpleMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mediaControls = new MediaControls(context);
        mediaControls.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaControls);
        mVideoView.setOnPreparedListener(mp -> mediaPlayer = mp);
    }

    public void setVideoUri(Uri uri) {
        mVideoView.setVideoURI(uri);
        // Starts straight after setting the source; VideoView holds the start until the video is
        // prepared.
        mVideoView.start();
    }

    public void onDestroy() {
        // Any error from stopping playback is swallowed, so teardown still clears the player
        // reference.
        try {
            mVideoView.stopPlayback();
        } catch (Throwable ignored) {
        }
        mediaPlayer = null;
    }
}
