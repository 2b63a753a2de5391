package com.sollario.readerui.fragment

/**
 * The today's paper screens report their errors under this tag.
 */
class TodaysPaperFragment {
    companion object {
        const val TAG = "PS_TodaysPaperFragment"
    }
}
