package com.app.parentapp.screens

/**
 * Every item gets the same null content type, whatever its value.
 */
object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        // Items have no content type
        return null
    }
}
