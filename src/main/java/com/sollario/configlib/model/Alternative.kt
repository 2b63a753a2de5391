package com.sollario.configlib.model

/**
 * Alternative headers by key (a lower-case day name such as "monday").
 */
data class Alternative(
    val configs: HashMap<String, AlternativeConfig>? = null,
)
