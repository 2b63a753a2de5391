package com.sollario.reader_sdk.component.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay that covers the reader while a tutorial is shown; a tap dismisses it.
 */
public class TutorialView extends FrameLayout {

    public TutorialView(Context context) {
        super(context);
        init();
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setOnClickListener(v -> setVisibility(GONE));
    }
}
