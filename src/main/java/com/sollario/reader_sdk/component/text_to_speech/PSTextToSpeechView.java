/*
 * Builds the text-to-speech control panel. The panel has a title, a description, a paragraph
 * counter, play, pause and download buttons, and a seek bar whose zero-based progress is the
 * current paragraph index. showTTS sizes the bar to the paragraph count and places it, and
 * onParagraphChange moves it; each change of progress rewrites the one-based counter label through
 * the seek bar listener. User actions go out through ITextToSpeechCallback: play and pause swap
 * their two icons before notifying, a finished drag reports the new index, and the download button
 * reports a click. Each step catches Throwable and reports it as a ContentException so it does not
 * escape to the caller.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.widget.BasicComponentView;

public class PSTextToSpeechView extends BasicComponentView {
    /**
     * Passed as the source name to each ContentException reported from this class.
     */
    private static final String TAG = "PSTextToSpeechView";

    /**
     * Progress is the zero-based paragraph index and max is the paragraph count minus one; the
     * label adds one to both.
     */
    protected AppCompatSeekBar seekBar;
    protected TextView tvTitle, tvDesc, tvCount;
    protected AppCompatImageView imgPlay, imgPause, imgDownload;

    /**
     * Receives play, pause, drag-end and download events; a handler that fires while this is unset
     * throws inside its try block, and the error is reported.
     */
    protected ITextToSpeechCallback textToSpeechCallback;

    protected boolean isBookMarked;

    public PSTextToSpeechView(Context context) {
        super(context);
    }

    public PSTextToSpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSTextToSpeechView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PSTextToSpeechView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // These two steps use seekBar, tvTitle and tvDesc, so those views must already be looked
        // up; if one is missing, the exception is reported and the remaining setup is skipped.
        try {
            setupSeekBar();
            setUpLanguageTranslations();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.ps_layout_text_to_speech_view;
    }

    @Override
    protected void initView() {
        super.initView();

        try {
            rootView.setOnClickListener(v -> {
                //Required to block passing events through rootView
            });

            // All three text views take the same styling key, and the null checks let a layout
            // leave out any of them.
            IStylingManager stylingManager = ReaderManagerInstance.getInstance().getStylingManager();

            tvTitle = rootView.findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                stylingManager.applyTextColor(tvTitle, "reader_text_primary");
            }

            tvDesc = rootView.findViewById(R.id.tvDesc);
            if (tvDesc != null) {
                stylingManager.applyTextColor(tvDesc, "reader_text_primary");
            }

            tvCount = rootView.findViewById(R.id.tvCount);
            if (tvCount != null) {
                stylingManager.applyTextColor(tvCount, "reader_text_primary");
            }

            // The buttons and the seek bar are used below without null checks, so the layout must
            // provide them; a missing one stops the rest of the wiring and is reported by the
            // outer catch.
            imgPlay = rootView.findViewById(R.id.imgPlay);

            imgDownload = rootView.findViewById(R.id.imgDownload);

            imgPause = rootView.findViewById(R.id.imgPause);

            seekBar = rootView.findViewById(R.id.seekBar);

            // Play hides itself and shows pause before telling the callback, so the icons change
            // even if the callback then fails.
            imgPlay.setOnClickListener(v -> {
                try {
                    imgPlay.setVisibility(GONE);
                    imgPause.setVisibility(VISIBLE);

                    textToSpeechCallback.togglePlayback(true);
                } catch (Throwable t) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(t);
                    ReaderManager.reportError(contentException);
                }
            });

            // Pause mirrors play, so only one of the two buttons is visible at a time, and it
            // passes false to the callback.
            imgPause.setOnClickListener(v -> {
                try {
                    imgPause.setVisibility(GONE);
                    imgPlay.setVisibility(VISIBLE);

                    textToSpeechCallback.togglePlayback(false);
                } catch (Throwable t) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(t);
                    ReaderManager.reportError(contentException);
                }
            });

            // The download button only reports the click; setBookMarked decides whether it shows
            // the download or the delete icon.
            imgDownload.setOnClickListener(v -> {
                try {
                    textToSpeechCallback.toggleAudioClick();
                } catch (Throwable t) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(t);
                    ReaderManager.reportError(contentException);
                }
            });
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    protected void setupSeekBar() {
        try {
            // Starting at zero shows the first paragraph against whatever max the layout gives;
            // for example, a max of 4 shows 1/5 until showTTS sets the real range.
            seekBar.setProgress(0);
            updateParagraphLabel(seekBar.getProgress() + 1, seekBar.getMax() + 1);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Fires for user drags and also for programmatic setProgress calls that change the
                // value, so showTTS and onParagraphChange refresh the label through here; fromUser
                // is not checked.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        updateParagraphLabel(seekBar.getProgress() + 1, seekBar.getMax() + 1);
                    } catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Only the end of a drag reports the index, so the callback gets one seek per
                // gesture and none for programmatic moves.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        textToSpeechCallback.onSeekBarChanged(seekBar.getProgress());
                    } catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                }
            });
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Replaces the receiver for all later events; the provider sets it at construction and again
     * from setTTSCallback.
     */
    public void setTextToSpeechCallback(ITextToSpeechCallback textToSpeechCallback) {
        this.textToSpeechCallback = textToSpeechCallback;
    }

    /**
     * A bookmarked item gets the delete icon and delete description, and any other item gets the
     * download ones, both read from resources.
     */
    public void setBookMarked(boolean isBookMarked) {
        try {
            this.isBookMarked = isBookMarked;
            Drawable downloadDrawable = ContextCompat.getDrawable(mContext, isBookMarked?R.drawable.text_to_speech_delete_white:R.drawable.text_to_speech_download_white);

            String contentDescription = isBookMarked?mContext.getString(R.string.ttsManager_delete_content_description):mContext.getString(R.string.ttsManager_download_content_description);
            imgDownload.setContentDescription(contentDescription);

            imgDownload.setImageDrawable(downloadDrawable);
        }  catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Takes one-based values. The resource word is written first and is overwritten when
     * translations supply a non-empty paragraphs word. The spoken form uses a literal "of" and
     * switches to the translated words only when paragraphs and of are both non-empty. For
     * example, 3 and 12 give 3/12 on screen and 3 of 12 for accessibility.
     */
    protected void updateParagraphLabel(int paragraph, int totalParagraphs) {
        try {
            tvCount.setText(mContext.getString(R.string.paragraph) + " " + (paragraph) + "/" + totalParagraphs);
            tvCount.setContentDescription(mContext.getString(R.string.paragraph) + " " + (paragraph) + " of " + totalParagraphs);

            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if (translations != null) {
                if (translations.paragraphs != null && !TextUtils.isEmpty(translations.paragraphs)) {
                    tvCount.setText(translations.paragraphs + " " + (paragraph) + "/" + totalParagraphs);

                    if (translations.of != null && !TextUtils.isEmpty(translations.of)) {
                        tvCount.setContentDescription(translations.paragraphs + " " + (paragraph) + " " + translations.of + " " + totalParagraphs);
                    }
                }
            }
        }  catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Moves the bar to a zero-based index, and the label follows through the seek bar listener;
     * the callback is not told, because no drag ended.
     */
    public void onParagraphChange(int currentParagraphIndex) {
        try {
            seekBar.setProgress(currentParagraphIndex);
        }  catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Returns the buttons to the stopped state, with play shown and pause hidden, after the base
     * class reset.
     */
    @Override
    public void resetViews() {
        super.resetViews();
        try {
            imgPause.setVisibility(View.GONE);
            imgPlay.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Sets max to totalParagraphs minus one, so progress runs over zero-based indexes. For 10
     * paragraphs at index 3, the bar gets max 9 and progress 3, and the label reads 4/10.
     */
    public void showTTS(int totalParagraphs, int currentParagraphIndex) {
        try {
            seekBar.setMax(totalParagraphs-1);
            seekBar.setProgress(currentParagraphIndex);
            updateParagraphLabel(seekBar.getProgress() + 1, seekBar.getMax() + 1);
            tvCount.setText(mContext.getString(R.string.paragraph) + " " + (seekBar.getProgress() + 1) + "/" + (seekBar.getMax() + 1));

            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if (translations != null) {
                if (translations.paragraphs != null && !TextUtils.isEmpty(translations.paragraphs)) {
                    // Only the visible text is translated here. The content description is left as
                    // updateParagraphLabel set it.
                    tvCount.setText(translations.paragraphs + " " + (seekBar.getProgress() + 1) + "/" + (seekBar.getMax() + 1));
                }
            }

            // The panel becomes visible only after the bar and the label hold the new values.
            showView();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * A non-empty translated title or description replaces the layout text; otherwise the layout
     * text stays.
     */
    protected void setUpLanguageTranslations() {
        try {
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();

            if (translations != null) {
                if (translations.textToSpeechTitle != null && !TextUtils.isEmpty(translations.textToSpeechTitle)) {
                    tvTitle.setText(translations.textToSpeechTitle);
                }

                if (translations.textToSpeechDescription != null && !TextUtils.isEmpty(translations.textToSpeechDescription)) {
                    tvDesc.setText(translations.textToSpeechDescription);
                }
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * After the context is dropped, later calls that read mContext, such as updateParagraphLabel
     * or setBookMarked, throw inside their try blocks and are reported instead of updating the
     * view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * The view fires all of these events except onClose, which the provider sends when a back
     * press closes the panel.
     */
    public interface ITextToSpeechCallback {
        void onClose();
        void togglePlayback(boolean isPlaying);
        void onSeekBarChanged(int progress);
        void toggleAudioClick();
    }
}
