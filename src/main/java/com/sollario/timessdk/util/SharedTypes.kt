package com.sollario.timessdk.util

/**
 * What is being shared, which picks the share template.
 */
enum class SharedTypes {
    FeedArticle
}
