package com.sollario.timessdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container of the template reader's settings menu in its drawer. */
public class TemplateMenuView extends FrameLayout {

    public TemplateMenuView(Context context) {
        super(context);
    }

    public TemplateMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
