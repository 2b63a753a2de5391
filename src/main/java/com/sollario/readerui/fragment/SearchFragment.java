package com.sollario.readerui.fragment;

import com.sollario.reader_sdk.fragment.BaseFragment;

/**
 * The search screen's content, for the edition that the search activity was opened on.
 */
public class SearchFragment extends BaseFragment {

    protected String mEditionGuid;

    public String getMEditionGuid() {
        return mEditionGuid;
    }

    public void setMEditionGuid(String editionGuid) {
        mEditionGuid = editionGuid;
    }
}
