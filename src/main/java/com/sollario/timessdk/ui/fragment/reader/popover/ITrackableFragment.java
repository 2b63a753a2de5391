package com.sollario.timessdk.ui.fragment.reader.popover;

/** A popover page whose showing is reported to the tracking systems. */
public interface ITrackableFragment {
}
