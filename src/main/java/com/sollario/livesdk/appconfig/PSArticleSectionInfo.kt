/*
 * Pairs an article's section and optional parent with their indexes, derives names stripped of
 * punctuation, and picks the section's advert for a given position.
 */
package com.sollario.livesdk.appconfig

data class PSArticleSectionInfo(
    val parent: SectionsItem? = null,
    val parentIndex: Int = -1,
    val section: DataItem?,
    val sectionIndex: Int
) {

    companion object {

        private val sanitizeSet = listOf('\'', '&', '?', '-', '/', '.')

        // Strips characters found in sanitizeSet, except those listed in allowed
        fun sanitize(input: String?, allowed: List<Char> = emptyList()): String? {
            input ?: return null
            return input.filterNot { sanitizeSet.contains(it) && !allowed.contains(it) }
        }

    }

    fun sanitizedParentName(): String? = sanitize(parent?.name)

    /**
     * Spaces become hyphens first and '-' is exempted from stripping, so "Arts & Culture" yields
     * "Arts--Culture".
     */
    fun sanitizedParentNameAllowHyphens(): String? =
        sanitize(parent?.name?.replace(" ", "-"), sanitizeSet.filter { it == '-' })

    fun sanitizedSectionName(): String? = sanitize(section?.name)

    fun sanitizedSectionNameAllowHyphens(): String? =
        sanitize(section?.name?.replace(" ", "-"), sanitizeSet.filter { it == '-' })

    fun advert(advertPosition: String, paragraph: Int): AdvertitemsItem? {
        return section?.advert?.let { sa ->
            when {
                // A nonzero paragraph uses article2 only when it is set; that case with paragraph
                // 0 or no article2, and any unknown position, falls back to article, while a null
                // section or advert gives null.
                advertPosition == "paragraph" && paragraph != 0 && sa.article2 != null -> sa.article2
                advertPosition == "top" -> sa.articletop
                advertPosition == "bottom" -> sa.articlebottom
                else -> sa.article
            }
        }
    }

}
