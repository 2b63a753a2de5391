package com.sollario.timessdk.ui.fragment.reader.contentbrowser;

/** "My content" of the published edition reader: the bookmarked pages of published editions. */
public class PublishedMyContentBrowserFragment extends MyContentBrowserFragment {
}
