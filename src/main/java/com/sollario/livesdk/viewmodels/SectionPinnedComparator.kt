package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.SectionsItem

/**
 * A comparator that sorts SectionsItem objects by pinned status.
 *
 * Sections that are pinned (pinned = true) and null sections will be placed at the beginning
 * of the sorted list, while unpinned sections (pinned = false) will be placed at the end.
 *
 */
internal class SectionPinnedComparator : Comparator<SectionsItem?> {
    /**
     * The key is true only when pinned is explicitly false; since false sorts before true, null
     * sections and null pinned values go first.
     */
    override fun compare(o1: SectionsItem?, o2: SectionsItem?): Int {
        return compareValues(
            o1?.pinned == false,
            o2?.pinned == false
        )
    }
}
