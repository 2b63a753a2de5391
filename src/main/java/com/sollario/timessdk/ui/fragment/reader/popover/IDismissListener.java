package com.sollario.timessdk.ui.fragment.reader.popover;

/** Told when a popover asks to be closed. */
public interface IDismissListener {
    void dismiss();
}
