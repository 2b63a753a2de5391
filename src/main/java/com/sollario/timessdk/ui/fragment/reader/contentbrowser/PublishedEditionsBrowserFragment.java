package com.sollario.timessdk.ui.fragment.reader.contentbrowser;

/** The editions browser of the published edition reader: the published editions and their pullouts. */
public class PublishedEditionsBrowserFragment extends EditionsBrowserFragment {
}
