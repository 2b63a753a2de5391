/*
 * Shows the text-size panel, which starts hidden, with a seek bar whose positions 0 to 3 map onto
 * the four names in SIZES. Only moves made by the user send an UPDATE_SETTING action with the
 * chosen name, so setting the progress in code sends nothing.
 */
package com.sollario.reader_sdk.component.fontadjuster;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.widget.BasicComponentView;
import com.sollario.reader_sdk.widget.CustomSeekBar;

/**
 * The text size panel: a seek bar between a small and a large "A". Moving it sends UPDATE_SETTING
 * with the chosen FONT_SIZE.
 */
public class FontAdjusterView extends BasicComponentView {

    private static final String TAG = "PS_FontAdjusterView";
    /**
     * The index order matches the seek bar positions, from 0 for small up to 3 for extra large;
     * the setting carries the name, not the number.
     */
    protected static final String[] SIZES = {"textSizeSmall", "textSizeMedium", "textSizeLarge", "textSizeXLarge"};

    protected CustomSeekBar mSeekBar;

    public FontAdjusterView(Context context) {
        super(context);
    }

    public FontAdjusterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAdjusterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.ps_font_adjuster_view;
    }

    @Override
    protected void initView() {
        super.initView();
        setVisibility(GONE);
        mSeekBar = rootView.findViewById(R.id.fontadjuster_seekBar);
        if (mSeekBar != null) {
            // The max is 3 for the four sizes, and the bar starts at 1, textSizeMedium, without
            // sending it.
            mSeekBar.setMax(SIZES.length - 1);
            mSeekBar.setProgress(1);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Changes made in code, such as the initial setProgress, report fromUser false
                    // and are ignored.
                    if (fromUser) {
                        sendFontSize(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    protected void sendFontSize(int index) {
        try {
            Action action = new Action(Action.ActionName.UPDATE_SETTING, TAG);
            // The index is clamped into 0..3, so out-of-range values send the nearest end size.
            // Errors in sending are reported, not thrown.
            action.addParam(Action.ActionParam.FONT_SIZE, SIZES[Math.max(0, Math.min(index, SIZES.length - 1))]);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so that the bar no longer calls back after destroy.
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(null);
        }
    }
}
