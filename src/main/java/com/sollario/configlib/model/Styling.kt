package com.sollario.configlib.model

/**
 * How the reader's views look.
 */
data class Styling(
    var reader: ReaderStyling? = null,
)

data class ReaderStyling(
    var bookmarkBrowser: BrowserStyling? = null,
    var editionBrowser: BrowserStyling? = null,
)

/**
 * The look of a browser of pages or editions.
 */
class BrowserStyling
