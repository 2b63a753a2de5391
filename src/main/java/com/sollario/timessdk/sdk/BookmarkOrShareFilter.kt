package com.sollario.timessdk.sdk

// Matches toolbar items whose action is "Bookmark" or "Share", ignoring case
object BookmarkOrShareFilter: kotlin.Function1<com.sollario.configlib.model.ToolbarItem?, kotlin.Boolean> {

    override operator fun invoke(item: com.sollario.configlib.model.ToolbarItem?): kotlin.Boolean {
        // A null item or null action gives false, since null matches neither string.
        return (item?.action.contentEquals("Bookmark", true) || item?.action.contentEquals("Share", true))
    }

}
