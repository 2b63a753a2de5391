package com.sollario.configlib.model

/**
 * An action of a reader header, such as a tab to open.
 */
data class TemplateAction(
    val tabname: String? = null,
    val type: String? = null,
    val value: String? = null,
)
