package com.sollario.readerui.fragment

/**
 * The newsstand screens report their errors under this tag.
 */
class NewsstandFragment {
    companion object {
        const val TAG = "PS_NewsstandFragment"
    }
}
