package com.sollario.livesdk.constants

/**
 * Contains string constants for various card types used in the application.
 */
class CardConstants {
    /**
     * These are const vals, so each value is copied into the code that uses it, and changing one
     * needs every caller rebuilt. Values are exact, case-sensitive strings. Most end in "Card",
     * but "Advert" and the Section* types do not, so a suffix cannot be relied on to spot a card
     * type.
     */
    companion object {
        // Card Types:

        /** Represents an advertisement card. */
        const val CARD_TYPE_ADVERT: String = "Advert"

        /** Represents a card featuring an author's article. */
        const val CARD_TYPE_AUTHOR_ARTICLE: String = "AuthorArticleCard"

        /** Represents a card featuring a longer form article from an author. */
        const val CARD_TYPE_AUTHOR_FOCUSED_LONG_ARTICLE: String = "AuthorFocusedLongArticleCard"

        /** Represents a card displaying two articles. */
        const val CARD_TYPE_DOUBLE_ARTICLE: String = "DoubleArticleCard"

        /** Represents a card featuring a large-format article. */
        const val CARD_TYPE_LARGE_ARTICLE: String = "LargeArticleCard"

        /** Represents a large article card with content centered within its layout. */
        const val CARD_TYPE_LARGE_ARTICLE_CENTERED: String = "LargeArticleCardCentered"

        /** Represents a card featuring a large video display. */
        const val CARD_TYPE_LARGE_VIDEO: String = "LargeVideoCard"

        /** Represents a card presenting an article in a list format. */
        const val CARD_TYPE_LIST_ARTICLE: String = "ListArticleCard"

        /** Represents a card for a longer-form article. */
        const val CARD_TYPE_LONG_ARTICLE: String = "LongArticleCard"

        /** Represents a card showing a long article with prominent author information. */
        const val CARD_TYPE_LONG_AUTHOR_ARTICLE: String = "LongAuthorArticleCard"

        /** Represents a section card arranged in a column layout. */
        const val CARD_TYPE_SECTION_COLUMN: String = "SectionColumn"

        /** Represents a section column card emphasizing author information. */
        const val CARD_TYPE_SECTION_COLUMN_AUTHOR: String = "SectionColumnAuthor"

        /** Represents a section card arranged in a grid layout. */
        const val CARD_TYPE_SECTION_GRID: String = "SectionGrid"

        /** Represents a section card arranged in a row layout. */
        const val CARD_TYPE_SECTION_ROW: String = "SectionRow"

        /** Represents a card that embeds and displays web content. */
        const val CARD_TYPE_WEBVIEW: String = "WebviewCard"
    }
}
