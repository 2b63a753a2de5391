package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.appconfig.SectionsItem

// Matches sections without a name or whose name is not in namesToKeep.
internal class SectionNameFilter(private val namesToKeep: Set<String>) : (SectionsItem?) -> Boolean {
    /**
     * A null item or a null name always matches. An empty set matches every item.
     */
    override fun invoke(it: SectionsItem?): Boolean {
        val name = it?.name
        return name == null || !namesToKeep.contains(name)
    }
}
