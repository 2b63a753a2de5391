/*
 * Subclass of FontAdjusterView that adds nothing and passes each of the three standard view
 * constructors straight through. This lets the template reader's layouts name it as its own type.
 */
package com.sollario.timessdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;

/** The template reader's text size adjuster. */
public class TemplateFontAdjusterView extends FontAdjusterView {

    public TemplateFontAdjusterView(Context context) {
        super(context);
    }

    public TemplateFontAdjusterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateFontAdjusterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
