package com.sollario.configlib.model

/**
 * The reader config: the app, the edition archive, the bars and menus, subscriptions and styling.
 */
data class ConfigModel(
    val id: String? = null,
    val app: App? = null,
    val archive: List<Archive>? = null,
    val toolbar: Toolbar? = null,
    val header: Toolbar? = null,
    val footer: Toolbar? = null,
    val settings: Settings? = null,
    val subscriptionsConfig: SubscriptionsConfig? = null,
    val editionRules: EditionRules? = null,
    var styling: Styling? = null,
)
