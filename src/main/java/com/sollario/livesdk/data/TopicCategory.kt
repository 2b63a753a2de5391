package com.sollario.livesdk.data

/**
 * Represents a category header for grouping topic sections.
 *
 * @property name The category name
 * @property topics List of sections belonging to this category
 */
data class TopicCategory(
    val name: String,
    val topics: List<FollowingSectionData>,
)

/**
 * Groups a flat list of topic sections into categories by section name.
 *
 * Categories keep the order in which their first section appears.
 *
 * @return List of [TopicCategory] in display order
 */
fun List<FollowingSectionData>.groupByCategory(): List<TopicCategory> {
    /**
     * groupBy keeps keys in first-seen order and sections in input order. Names match exactly and
     * case-sensitively. An empty list gives an empty result.
     */
    val grouped = groupBy { it.sectionName }

    return grouped.map { (category, topics) ->
        TopicCategory(
            name = category,
            topics = topics,
        )
    }
}
